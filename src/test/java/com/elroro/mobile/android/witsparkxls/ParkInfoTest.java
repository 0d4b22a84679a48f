/*
 * Drives the park information screens end to end against the stub backend: each test logs in
 * through ParkTestBase, opens a screen from the home page, waits by idling the main looper until
 * the backend's data are shown, then checks list ids, shown texts, the HTML given to WebViews and
 * the share dialog. Screens are followed by asserting the intent each one started and building
 * that activity. The news test reads the base's asked counter, and the failure test repoints the
 * http.proxyPort property and restores it before the test ends.
 */
package com.elroro.mobile.android.witsparkxls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alderen.mobile.android.lib.view.CusSwipeRefreshLayout;
import com.elroro.mobile.android.witsparkxls.activity.AssetManagementActivity;
import com.elroro.mobile.android.witsparkxls.activity.AssetManagementDetailActivity;
import com.elroro.mobile.android.witsparkxls.activity.BaseFragmentActivity;
import com.elroro.mobile.android.witsparkxls.activity.CharacterActivity;
import com.elroro.mobile.android.witsparkxls.activity.InvestmentActivity;
import com.elroro.mobile.android.witsparkxls.activity.LeaderActivity;
import com.elroro.mobile.android.witsparkxls.activity.MainActivity;
import com.elroro.mobile.android.witsparkxls.activity.NewsInforActivity;
import com.elroro.mobile.android.witsparkxls.activity.ParkIntroductionActivity;
import com.elroro.mobile.android.witsparkxls.activity.ParkNewsInforActivity;
import com.elroro.mobile.android.witsparkxls.activity.PlayVideoActivity;
import com.elroro.mobile.android.witsparkxls.activity.PoliciesActivity;
import com.elroro.mobile.android.witsparkxls.adapter.CommonSearchAdapter;
import com.elroro.mobile.android.witsparkxls.customview.ShareDialog;
import com.elroro.mobile.android.witsparkxls.fragment.CharacterIntroductionFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The park's introduction, news and articles, leaders and people, investment video, policies and assets. */
public class ParkInfoTest extends ParkTestBase {

    /** A screen to host the people fragment, which no screen of the app hosts. */
    public static class Host extends BaseFragmentActivity {
    }

    /**
     * Casts the list's adapter to CommonSearchAdapter and asks it for the row's item id, so a list
     * backed by another adapter type fails with ClassCastException.
     */
    static String id(RecyclerView list, int position) {
        return ((CommonSearchAdapter<?, ?>) list.getAdapter()).getItemsId(position);
    }

    /**
     * Joins the visible non-empty TextView texts with List.toString, giving "[a, b, ...]", so
     * contains checks can match any single shown text.
     */
    static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView()).toString();
    }

    /**
     * Visibility of the common loading text; tests expect View.GONE once a reply, good or failed,
     * has been handled.
     */
    static int dots(Activity activity) {
        return activity.findViewById(R.id.common_loading_layout_tv_load).getVisibility();
    }

    /** The head's share button opens the share dialog. */
    static void shares(Activity activity) {
        // Finds the share button by its id in the common head layout, so every screen that
        // includes that head can be checked the same way.
        activity.findViewById(R.id.common_head_layout_iv_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        // A dismissed dialog is no longer showing, so a later call on another screen passes only
        // if its own click shows a dialog anew.
        dialog.dismiss();
    }

    @Test
    public void introductionShowsTheParkAndShares() throws Exception {
        MainActivity main = logIn();
        // Clicks the home entry by its visible string resource; click climbs to the nearest parent
        // with a click listener.
        click(main.getWindow().getDecorView(), main.getString(R.string.park_details));
        ParkIntroductionActivity activity = next(main, ParkIntroductionActivity.class);
        // Waits for the park name first, so the later checks run only after the reply has been
        // applied.
        waitForText(activity, "智慧科技产业园");
        assertTrue(shown(activity).contains("科技大道88号"));
        assertTrue(html(activity, R.id.park_introduction_fragment_layout_webview).contains("占地1200亩"));
        assertEquals(View.GONE, dots(activity));
        shares(activity);
    }

    @Test
    public void newsLoadsPageByPageStopsAtTheEndRefreshesAndOpensAnArticle() throws Exception {
        MainActivity main = logIn();
        click(main.getWindow().getDecorView(), main.getString(R.string.park_dyamnics));
        ParkNewsInforActivity news = next(main, ParkNewsInforActivity.class);
        // Ten rows is the first page; the next page adds two (10 + 2 = 12).
        RecyclerView view = waitForRows(news, 10);
        assertRowSpans(view);
        assertEquals("101", id(view, 0));

        // scrolled to the end: the next page is appended
        view.scrollToPosition(9);
        waitForRows(news, 12);
        assertEquals("189", id(view, 11));
        // past the end: asked, nothing added, and loading ends
        CusSwipeRefreshLayout swipe = (CusSwipeRefreshLayout) news.findViewById(R.id.common_list_layout_swipeRefresh);
        // The row count cannot change past the end, so the number of queued requests is the only
        // sign that a load was asked.
        int before = asked.get();
        view.scrollToPosition(11);
        waitFor("asking past the end", () -> asked.get() > before);
        waitFor("the empty page", () -> !swipe.isLoading());
        assertEquals(12, view.getAdapter().getItemCount());

        // refreshed (the listener a pull down calls): the first page again
        news.onRefresh();
        // Refresh replaces the 12 rows with the first page, so the count drops back to 10.
        waitForRows(news, 10);

        view.findViewHolderForAdapterPosition(1).itemView.performClick();
        NewsInforActivity article = next(news, NewsInforActivity.class);
        // getIntExtra falls back to 0 when the row passed no extra, which fails the check.
        assertEquals(10, article.getIntent().getIntExtra("extra", 0));
        waitForText(article, "园区新建人才公寓投入使用");
        String text = shown(article);
        // The text as assertion message prints what was shown on failure; the regex needs a view
        // count such as "浏览35次".
        assertTrue(text, text.contains("园区办公室") && text.contains("2024-04-12") && text.matches(".*浏览\\d+次.*"));
        assertTrue(html(article, R.id.news_infor_layout_webview).contains("人才公寓共三百套"));
        shares(article);
    }

    @Test
    public void policiesAndTheGuideListTheirArticlesAndTheArticleTitleFollowsTheTab() throws Exception {
        MainActivity main = logIn();
        // Opened by view id rather than by text, unlike the entries clicked through click().
        main.findViewById(R.id.home_fragment_layout_tv_policies_and_regulations).performClick();
        PoliciesActivity policies = next(main, PoliciesActivity.class);
        assertTrue(shown(policies).contains("政策法规"));
        RecyclerView view = waitForRows(policies, 3);
        view.findViewHolderForAdapterPosition(0).itemView.performClick();
        NewsInforActivity article = next(policies, NewsInforActivity.class);
        waitForText(article, "关于支持科技型中小企业发展的若干政策");
        String text = shown(article);
        assertTrue(text, text.contains("政策法规") && text.contains("市科技局") && text.matches(".*浏览\\d+次.*"));

        // The same activity class is started from a second entry; only the title and rows differ.
        main.findViewById(R.id.home_fragment_layout_tv_service_guide).performClick();
        PoliciesActivity guide = next(main, PoliciesActivity.class);
        assertTrue(shown(guide).contains("服务指南"));
        view = waitForRows(guide, 2);
        assertEquals("121", id(view, 0));
        view.findViewHolderForAdapterPosition(0).itemView.performClick();
        article = next(guide, NewsInforActivity.class);
        waitForText(article, "企业入驻办理指南");
        text = shown(article);
        // The guide's article shows its own title and no view count.
        assertTrue(text, text.contains("服务指南详情") && text.contains("园区服务中心") && !text.contains("浏览"));
    }

    @Test
    public void leadersAreListed() throws Exception {
        MainActivity main = logIn();
        click(main.getWindow().getDecorView(), main.getString(R.string.leadership_introduction));
        LeaderActivity leaders = next(main, LeaderActivity.class);
        waitForText(leaders, "园区管委会主任，主持全面工作。");
        assertTrue(shown(leaders).contains("王建国"));
        // the brief is plain text, shown as it is
        assertTrue(texts(leaders.getWindow().getDecorView()).contains("园区管委会主任，主持全面工作。"));
        // Waits for the second row so the second leader's name can appear.
        waitForRows(leaders, 2);
        waitForText(leaders, "陈丽华");
    }

    @Test
    public void peopleListEntrepreneursAndExpertsAndOpenAProfile() throws Exception {
        // The login leaves the session the fragment's requests use.
        logIn();
        Host host = Robolectric.setupActivity(Host.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CharacterIntroductionFragment()).commit();
        // Runs the commit now so the fragment's view exists before the waits.
        host.getSupportFragmentManager().executePendingTransactions();
        waitForText(host, "王建国");
        // Switching the radio button reloads the list with the experts.
        host.findViewById(R.id.character_introduction_layout_rb_talent_expert).performClick();
        waitForText(host, "赵志远");
        RecyclerView view = waitForRows(host, 2);
        view.findViewHolderForAdapterPosition(0).itemView.performClick();
        CharacterActivity person = next(host, CharacterActivity.class);
        // The id the clicked row passes to the profile screen.
        assertEquals(13, person.getIntent().getIntExtra("extra", 0));
        waitForText(person, "姓名:赵志远");
        String text = shown(person);
        assertTrue(text, text.contains("专家详情") && text.contains("0571-88880011") && text.contains("博士"));
        // the portrait replaces the placeholder, fetched from where the record names it
        ImageView portrait = (ImageView) person.findViewById(R.id.character_layout_iv_potrait);
        // Waits until the ImageView's drawable no longer comes from the placeholder resource.
        waitFor("the portrait", () -> shadowOf(portrait.getDrawable()).getCreatedFromResId() != R.mipmap.add_my);
        // A disk cache entry for the portrait's URL shows ImageLoader fetched the file.
        assertTrue(ImageLoader.getInstance().getDiskCache().get("http://203.0.113.21:8080/zhyq/files/people1.jpg").exists());
        shares(person);
    }

    @Test
    public void investmentVideoDownloadsThenPlaysAtOnce() throws Exception {
        MainActivity main = logIn();
        click(main.getWindow().getDecorView(), main.getString(R.string.merchants_settled));
        InvestmentActivity activity = next(main, InvestmentActivity.class);
        // Waits until loadDataWithBaseURL has been called, so html() has data to read.
        waitFor("the introduction", () -> shadowOf((WebView) activity.findViewById(R.id.investment_layout_webview))
                .getLastLoadDataWithBaseURL() != null);
        assertTrue(html(activity, R.id.investment_layout_webview).contains("租金减免"));
        shares(activity);

        activity.findViewById(R.id.investment_layout_fl_play).performClick();
        // waitFor hands started services to DownLoadService, so the download runs and then starts
        // the player.
        waitFor("the video", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        File video = new File(play.getStringExtra("extra"));
        // A non-empty file named investment.mp4 shows the download completed.
        assertTrue(video.getName().equals("investment.mp4") && video.length() > 0);

        // downloaded: plays the file at once, no download
        activity.findViewById(R.id.investment_layout_fl_play).performClick();
        // Nothing was handed to startService, so no second download began.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        // The second click starts the player with the same path as the first.
        assertEquals(video.getPath(), next(activity, PlayVideoActivity.class).getIntent().getStringExtra("extra"));
    }

    @Test
    public void assetsAreListedAndOneShowsItsDetails() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.home_fragment_layout_tv_assets).performClick();
        AssetManagementActivity assets = next(main, AssetManagementActivity.class);
        // Waits for the rows, then for a later row's text, before opening the first row.
        RecyclerView view = waitForRows(assets, 2);
        waitForText(assets, "公共会议系统");
        view.findViewHolderForAdapterPosition(0).itemView.performClick();
        AssetManagementDetailActivity detail = next(assets, AssetManagementDetailActivity.class);
        waitForText(detail, "ZC-0001");
        String text = shown(detail);
        assertTrue(text, text.contains("办公楼A座") && text.contains("园区管委会") && text.contains("2018-06-01")
                && text.contains("园区北区") && text.contains("房屋建筑") && text.contains("自建"));
        // The description goes to the WebView as HTML, not to a TextView.
        assertTrue(html(detail, R.id.asset_management_item_webview).contains("建筑面积8000平方米"));
    }

    @Test
    public void failedRepliesShowTheirMessageAndStopTheLoadingDots() throws Exception {
        logIn();
        // the server refuses: its message is shown
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsInforActivity.class).putExtra("extra", 10).putExtra("extras", "999");
        NewsInforActivity article = Robolectric.buildActivity(NewsInforActivity.class, intent).setup().get();
        waitForToast("记录不存在");
        // The loading text is hidden on failure too.
        assertEquals(View.GONE, dots(article));

        // no reply at all (nothing listens where the requests go)
        String port = System.getProperty("http.proxyPort");
        // Port 1 has nothing listening, so the proxied requests fail without a reply.
        System.setProperty("http.proxyPort", "1");
        try {
            ParkIntroductionActivity intro = Robolectric.setupActivity(ParkIntroductionActivity.class);
            waitForToast(intro.getString(R.string.request_timeout_with_try));
            assertEquals(View.GONE, dots(intro));
        } finally {
            // Restored in finally, so the @After drain and later tests reach the stub backend
            // again.
            System.setProperty("http.proxyPort", port);
        }
    }
}
