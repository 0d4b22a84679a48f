/*
 * Exercises the enterprise directory, an enterprise profile, the enterprise hall, the commerce and
 * industry provider page and recruitment, all after a login from the base class. The directory is
 * checked to stay in pinyin order both on the first page and after a second page merges in. A side
 * bar touch must scroll to a letter's first row, and a scroll past the end must request more
 * without losing rows. Favourites are checked by reading the system Realm directly, filtered by
 * the account id stored in preferences, before and after each tap. Calls are checked through the
 * number the base class reports as dialled.
 */
package com.elroro.mobile.android.witsparkxls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.alderen.mobile.android.lib.view.CusSwipeRefreshLayout;
import com.elroro.mobile.android.witsparkxls.activity.BusinessServiceHeadActivity;
import com.elroro.mobile.android.witsparkxls.activity.CommerceIndustryActivity;
import com.elroro.mobile.android.witsparkxls.activity.EnterpriseIntroductionActivity;
import com.elroro.mobile.android.witsparkxls.activity.EnterpriseListActivity;
import com.elroro.mobile.android.witsparkxls.activity.HallEnterpriseActivity;
import com.elroro.mobile.android.witsparkxls.activity.HallEnterpriseMoreActivity;
import com.elroro.mobile.android.witsparkxls.activity.MainActivity;
import com.elroro.mobile.android.witsparkxls.activity.RecruitActivity;
import com.elroro.mobile.android.witsparkxls.activity.RecruitDetailActivity;
import com.elroro.mobile.android.witsparkxls.adapter.EnterpriseListAdapter;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.customview.SideBar;
import com.elroro.mobile.android.witsparkxls.entity.EnterpriseListEntity;
import com.elroro.mobile.android.witsparkxls.entity.RecruitEntity;
import com.elroro.mobile.android.witsparkxls.entity.SupplyEntity;

import io.realm.Realm;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The enterprise directory and profile, the enterprise hall, commerce and industry, recruitment. */
public class EnterpriseTest extends ParkTestBase {

    static String me() {
        // The account id from preferences, or "" when none is stored; the favourite queries filter
        // on it.
        return prefs().getString("user_id_xls", "");
    }

    /** Two taps on the favourite button save the account's favourite and take it back (or the reverse, if kept before). */
    static void toggles(View button, Callable<Boolean> kept) throws Exception {
        // Reads the saved state first, so the check holds whether or not the favourite was already
        // kept; each tap must flip it, and two taps restore it.
        boolean before = kept.call();
        button.performClick();
        assertEquals(!before, kept.call());
        button.performClick();
        assertEquals(before, kept.call());
    }

    /** The directory once it holds the rows, checked to be in pinyin order. */
    static EnterpriseListAdapter sorted(EnterpriseListActivity activity, int rows) throws Exception {
        // Compares each adjacent pair of sort letters with `String.compareTo`, so ties are
        // allowed. For example, `rows` 20 checks the pairs 0–1 through 18–19; rows beyond `rows`
        // are not checked.
        EnterpriseListAdapter adapter = (EnterpriseListAdapter) waitForRows(activity, rows).getAdapter();
        for (int i = 1; i < rows; i++) {
            String before = ((EnterpriseListEntity) adapter.getItem(i - 1)).getSortLetters();
            assertTrue("sorted at " + i, before.compareTo(((EnterpriseListEntity) adapter.getItem(i)).getSortLetters()) <= 0);
        }
        return adapter;
    }

    @Test
    public void directoryIsSortedJumpsByLetterAndOpensAnEnterprise() throws Exception {
        MainActivity main = logIn();
        // The entry point is found by its visible label rather than by an id.
        click(main.getWindow().getDecorView(), main.getString(R.string.window_of_enterprise));
        EnterpriseListActivity activity = next(main, EnterpriseListActivity.class);
        EnterpriseListAdapter adapter = sorted(activity, 20);
        assertEquals("安泰精密机械有限公司", ((EnterpriseListEntity) adapter.getItem(0)).getName());

        // a letter of the side bar brings its first row up
        RecyclerView view = (RecyclerView) activity.findViewById(R.id.common_list_layout_rv_list);
        LinearLayoutManager rows = (LinearLayoutManager) view.getLayoutManager();
        // The first position whose section letter is 'M'.
        int m = adapter.getPositionForSection('M');
        // The M row must start off screen, otherwise the jump below would prove nothing.
        assertTrue("several rows on one screen, M below them", 0 < rows.findLastVisibleItemPosition() && rows.findLastVisibleItemPosition() < m);
        SideBar bar = (SideBar) activity.findViewById(R.id.enterprise_layout_bar_side);
        // Takes the middle of M's slot, with the bar's height split into 27 equal slots. 'M' − 'A'
        // is 12, so y is 12.5 × height / 27; for a bar 540 high, y is 250.
        float y = ('M' - 'A' + 0.5f) * bar.getHeight() / 27;
        // The arguments are down time 0, the current uptime, ACTION_DOWN, x 1, the computed y and
        // no meta state.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, y, 0));
        assertEquals("明辉光电有限公司", ((EnterpriseListEntity) adapter.getItem(m)).getName());
        // The jump has worked once the M row is on screen, from the first visible position to the
        // last completely visible one.
        waitFor("the M row shown", () -> rows.findFirstVisibleItemPosition() <= m && m <= rows.findLastCompletelyVisibleItemPosition());

        click(view, "明辉光电有限公司");
        EnterpriseIntroductionActivity profile = next(activity, EnterpriseIntroductionActivity.class);
        // The profile is opened with the tapped enterprise's id as its "extra".
        assertEquals("2012", profile.getIntent().getStringExtra("extra"));
    }

    @Test
    public void loadMoreAddsTheNextPageInPinyinOrder() throws Exception {
        logIn();
        EnterpriseListActivity activity = Robolectric.setupActivity(EnterpriseListActivity.class);
        EnterpriseListAdapter adapter = sorted(activity, 20);
        RecyclerView view = (RecyclerView) activity.findViewById(R.id.common_list_layout_rv_list);
        // Scrolling to the last row of the first page triggers the next page; the following
        // `sorted` call waits for all 24 rows and checks that the merge kept pinyin order.
        view.scrollToPosition(19);
        adapter = sorted(activity, 24);
        // the second page's 安康 joins the A rows instead of trailing the first page
        assertEquals("安康生物科技有限公司", ((EnterpriseListEntity) adapter.getItem(1)).getName());
        // past the end nothing is lost and the side bar stays
        CusSwipeRefreshLayout swipe = (CusSwipeRefreshLayout) activity.findViewById(R.id.common_list_layout_swipeRefresh);
        // The base class's `asked` counter must grow, showing that the scroll to the last row sent
        // another request.
        int before = asked.get();
        view.scrollToPosition(23);
        waitFor("asking past the end", () -> asked.get() > before);
        // Waits until the swipe layout has stopped loading, then checks that the empty page
        // neither dropped rows nor hid the side bar.
        waitFor("the empty page", () -> !swipe.isLoading());
        assertEquals(24, adapter.getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.enterprise_layout_bar_side).getVisibility());
    }

    @Test
    public void profileShowsTheEnterpriseAndCallsIt() throws Exception {
        logIn();
        // The enterprise id is passed as a string "extra"; the expected name, phone and address
        // belong to that seeded enterprise.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterpriseIntroductionActivity.class).putExtra("extra", "2003");
        EnterpriseIntroductionActivity activity = Robolectric.buildActivity(EnterpriseIntroductionActivity.class, intent).setup().get();
        waitForText(activity, "晨光电子有限公司");
        String shown = texts(activity.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("0571-88882003") && shown.contains("园区C座3楼"));
        activity.findViewById(R.id.enterprise_introduction_layout_tv_tel).performClick();
        // Tapping the phone field must dial exactly the number shown.
        assertEquals("0571-88882003", called(activity));
    }

    @Test
    public void hallStartsOnTheTabItsExtraNamesListsEveryTabAndSearchesTheTabsCategory() throws Exception {
        logIn();
        // The int "extra" 1 selects the second tab, so both the radio group and the pager must
        // start there.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HallEnterpriseActivity.class).putExtra("extra", 1);
        HallEnterpriseActivity hall = Robolectric.buildActivity(HallEnterpriseActivity.class, intent).setup().get();
        RadioGroup tabs = (RadioGroup) hall.findViewById(R.id.hall_enterprise_layout_radiogroup);
        assertEquals(R.id.hall_enterprise_layout_rb_second, tabs.getCheckedRadioButtonId());
        ViewPager pager = (ViewPager) hall.findViewById(R.id.hall_enterprise_layout_viewPager);
        assertEquals(1, pager.getCurrentItem());
        // Every one of the four pager pages must have loaded rows before their combined texts are
        // read.
        waitFor("the four lists", () -> {
            for (int i = 0; i < 4; i++) {
                if (((RecyclerView) pager.getChildAt(i).findViewById(R.id.common_list_layout_rv_list)).getAdapter().getItemCount() == 0) {
                    return false;
                }
            }
            return true;
        });
        List<String> shown = texts(pager);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("2024年高新技术企业认定申报", "企业入驻办理指南", "Java开发工程师")));
        hall.findViewById(R.id.common_head_layout_iv_right).performClick();
        // The value sent from the header icon is not the tab index: the second tab sends 1, while
        // the fourth sends 18.
        assertEquals(1, shadowOf(hall).getNextStartedActivity().getIntExtra("extra", 0));

        tabs.check(R.id.hall_enterprise_layout_rb_four);
        hall.findViewById(R.id.common_head_layout_iv_right).performClick();
        assertEquals(18, shadowOf(hall).getNextStartedActivity().getIntExtra("extra", 0));
        // A recruitment row inside the pager opens its detail with the row's id.
        click(pager, "Java开发工程师");
        assertEquals("151", next(hall, RecruitDetailActivity.class).getIntent().getStringExtra("extra"));
    }

    @Test
    public void commerceAndIndustryShowsTheProviderKeepsTheFavouriteAndCalls() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.home_fragment_layout_tv_policy_more).performClick();
        HallEnterpriseMoreActivity more = next(main, HallEnterpriseMoreActivity.class);
        more.findViewById(R.id.hall_enterprise_more_layout_tv_first).performClick();
        CommerceIndustryActivity activity = next(more, CommerceIndustryActivity.class);
        waitForText(activity, "园区工商代办中心");

        Realm realm = WitsParkApplication.getInstance().getSystemRealm();
        // The favourite is a `SupplyEntity` for this account with id 3008, collection type 102 and
        // no delete flag; `toggles` checks that two taps add it and take it back.
        toggles(activity.findViewById(R.id.common_head_layout_iv_right), () -> realm.where(SupplyEntity.class)
                .equalTo("accountId", me()).equalTo("id", "3008").equalTo("collectionType", 102).equalTo("delFlag", false).findFirst() != null);

        // The call row must dial the provider's own number.
        activity.findViewById(R.id.bussiness_sevice_call_phone_ll).performClick();
        assertEquals("13700000008", called(activity));
    }

    @Test
    public void recruitmentListsOpeningsKeepsTheStarAndCalls() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.home_fragment_layout_tv_business_services).performClick();
        BusinessServiceHeadActivity head = next(main, BusinessServiceHeadActivity.class);
        head.findViewById(R.id.business_service_head_layout_tv_recruit).performClick();
        RecruitActivity list = next(head, RecruitActivity.class);
        waitForText(list, "电子装配工");
        // Checks the row layout of the recruitment list before a row is tapped.
        assertRowSpans(list(list));
        click(list.getWindow().getDecorView(), "电子装配工");
        RecruitDetailActivity detail = next(list, RecruitDetailActivity.class);
        waitForText(detail, "晨光电子有限公司");
        assertTrue(texts(detail.getWindow().getDecorView()).contains("5000-7000"));

        Realm realm = WitsParkApplication.getInstance().getSystemRealm();
        // The star saves a `RecruitEntity` keyed on id 152, the opening shown here.
        toggles(detail.findViewById(R.id.recruit_detail_layout_iv_collection), () -> realm.where(RecruitEntity.class)
                .equalTo("accountId", me()).equalTo("id", "152").equalTo("delFlag", false).findFirst() != null);

        detail.findViewById(R.id.recruit_detail_layout_tv_call).performClick();
        assertEquals("0571-88880002", called(detail));
    }
}
