/*
 * Logs in through the shared base class and exercises the main screen. It covers the bottom tabs
 * and the back key, the home page's banners, grid, shortcuts and park picker, and the app update
 * offered at start and from the Me tab. It also covers the download list flow, which runs through
 * the application and its download service, and the home configuration switches saved per user.
 * Assertions read what Robolectric recorded: started intents, broadcasts, shown dialogs, popups
 * and toasts. Asynchronous results are awaited with waitFor before the next step acts on them, so
 * each step depends on the previous one having finished.
 */
package com.elroro.mobile.android.witsparkxls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alderen.mobile.android.lib.adapter.ViewPagerAdapter;
import com.elroro.mobile.android.witsparkxls.activity.AssetManagementActivity;
import com.elroro.mobile.android.witsparkxls.activity.BusinessServiceHeadActivity;
import com.elroro.mobile.android.witsparkxls.activity.ConvenientServiceActivity;
import com.elroro.mobile.android.witsparkxls.activity.EnterpriseAppealActivity;
import com.elroro.mobile.android.witsparkxls.activity.EnterpriseListActivity;
import com.elroro.mobile.android.witsparkxls.activity.HallEnterpriseMoreActivity;
import com.elroro.mobile.android.witsparkxls.activity.HomeConfigurationActivity;
import com.elroro.mobile.android.witsparkxls.activity.InvestmentActivity;
import com.elroro.mobile.android.witsparkxls.activity.LeaderActivity;
import com.elroro.mobile.android.witsparkxls.activity.MainActivity;
import com.elroro.mobile.android.witsparkxls.activity.ParkIntroductionActivity;
import com.elroro.mobile.android.witsparkxls.activity.ParkNewsInforActivity;
import com.elroro.mobile.android.witsparkxls.activity.PaymentServiceActivity;
import com.elroro.mobile.android.witsparkxls.activity.PoliciesActivity;
import com.elroro.mobile.android.witsparkxls.activity.PublishRepairServiceActivity;
import com.elroro.mobile.android.witsparkxls.activity.SpecialDeclarationActivity;
import com.elroro.mobile.android.witsparkxls.activity.SupplyChainServiceActivity;
import com.elroro.mobile.android.witsparkxls.adapter.AppListAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.DownloadManagerAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.DownloadOtherAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.customview.ScrollImage;
import com.elroro.mobile.android.witsparkxls.customview.UpdateDialog;
import com.elroro.mobile.android.witsparkxls.entity.BaseAppEntity;
import com.elroro.mobile.android.witsparkxls.fragment.HomeFragment;
import com.elroro.mobile.android.witsparkxls.fragment.MessageFragment;
import com.elroro.mobile.android.witsparkxls.fragment.PersonFragment;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.lorvolia.dmlib.status.DownloadStatus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The main shell, home, the app update and the downloads. */
public class MainShellTest extends ParkTestBase {
    /**
     * The download URL shared with AppStartupTest; after a delete, the last broadcast's URL is
     * checked against it.
     */
    private static final String APK = AppStartupTest.APK;
    /**
     * Integer codes of the download states, compared both with the stored entity's status and with
     * the status extra of broadcasts.
     */
    private static final int NONE = DownloadStatus.NONE.getValue();
    private static final int DLING = DownloadStatus.DLING.getValue();
    private static final int PAUSE = DownloadStatus.PAUSE.getValue();
    private static final int DONE = DownloadStatus.DONE.getValue();

    @Test
    public void tabsSwitchThePagesAndBackSendsTheAppHome() throws Exception {
        MainActivity main = logIn();
        ViewPagerAdapter pages = (ViewPagerAdapter) ((ViewPager) main.findViewById(R.id.main_layout_viewpager)).getAdapter();
        int[] tabs = {R.id.main_layout_radio_four, R.id.main_layout_radio_fifth, R.id.main_layout_radio_first};
        Class<?>[] shown = {MessageFragment.class, PersonFragment.class, HomeFragment.class};
        // The tabs are visited in the order message, person, home; idle() after each click lets
        // the pager switch before its current fragment is read.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(shown[i], pages.getCurrentFragment().getClass());
        }
        // Back on the main screen starts the launcher's home intent instead of finishing the
        // activity, so isFinishing stays false.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeShowsTheBannersOpensEachEntryAndSwitchesPark() throws Exception {
        MainActivity main = logIn();
        // the seed account's role is "M": the manager's home, with the assets entry
        assertNotNull(main.findViewById(R.id.home_fragment_layout_tv_assets));
        final ViewPager banners = (ViewPager) ((ScrollImage) main.findViewById(R.id.home_fragment_layout_scrollImage)).getChildAt(0);
        // The banner pager's adapter fills asynchronously; the test waits until it holds three
        // pages before clicking.
        waitFor("the banners", () -> banners.getAdapter().getCount() == 3);
        idle();
        // A banner click starts an activity whose data string is the banner's link; a banner
        // without a link opens the portal's root address instead.
        banners.getChildAt(0).performClick();
        assertEquals("http://www.park-portal.example/news", shadowOf(main).getNextStartedActivity().getDataString());
        banners.setCurrentItem(1, false);
        banners.getChildAt(0).performClick(); // the second banner has no link: the portal's home
        assertEquals("http://www.park-portal.example/", shadowOf(main).getNextStartedActivity().getDataString());

        GridView grid = main.findViewById(R.id.home_fragment_layout_gridview);
        // The first five grid cells, in this order, each open their screen with no "extra" value.
        Class<?>[] gridScreens = {ParkIntroductionActivity.class, ParkNewsInforActivity.class, LeaderActivity.class,
                EnterpriseListActivity.class, InvestmentActivity.class};
        for (int i = 0; i < gridScreens.length; i++) {
            grid.getChildAt(i).findViewById(R.id.property_services_item_layout_tv_text).performClick();
            assertOpened(main, gridScreens[i], null);
        }
        // Each row gives the view to click, the screen it must start and the integer "extra"
        // expected, with null where none is passed. The policies and service-guide entries share
        // one screen and differ only in that extra, as do the three supply-chain entries.
        Object[][] shortcuts = {
                {R.id.home_fragment_layout_tv_policies_and_regulations, PoliciesActivity.class, 0},
                {R.id.home_fragment_layout_tv_service_guide, PoliciesActivity.class, 3},
                {R.id.home_fragment_layout_tv_service_decclaration, SpecialDeclarationActivity.class, null},
                {R.id.home_fragment_layout_tv_enterprise_appeal, EnterpriseAppealActivity.class, null},
                {R.id.home_fragment_layout_tv_business_services, BusinessServiceHeadActivity.class, null},
                {R.id.home_fragment_layout_tv_convenient_service, ConvenientServiceActivity.class, null},
                {R.id.home_fragment_layout_tv_raw_material, SupplyChainServiceActivity.class, 105},
                {R.id.home_fragment_layout_tv_office_supplies, SupplyChainServiceActivity.class, 106},
                {R.id.home_fragment_layout_tv_low_value_consumables, SupplyChainServiceActivity.class, 107},
                {R.id.home_fragment_layout_tv_repair_title, PublishRepairServiceActivity.class, null},
                {R.id.home_fragment_layout_tv_fee_title, PaymentServiceActivity.class, null},
                {R.id.home_fragment_layout_tv_assets, AssetManagementActivity.class, null},
                {R.id.home_fragment_layout_tv_policy_title, HallEnterpriseMoreActivity.class, null},
                {R.id.home_fragment_layout_tv_policy_more, HallEnterpriseMoreActivity.class, null}};
        for (Object[] shortcut : shortcuts) {
            main.findViewById((Integer) shortcut[0]).performClick();
            assertOpened(main, (Class<?>) shortcut[1], (Integer) shortcut[2]);
        }

        // the park label: the second and third parks are not open, the first closes the list
        main.findViewById(R.id.home_fragment_layout_tv_park).performClick();
        // The park list is a PopupWindow, found through the application's shadow as the latest one
        // shown.
        PopupWindow parks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(parks.isShowing());
        // Counted before the clicks so that only the two new toasts are measured, whatever earlier
        // steps showed.
        int toasts = ShadowToast.shownToastCount();
        parks.getContentView().findViewById(R.id.home_park_window_layout_tv_second).performClick();
        parks.getContentView().findViewById(R.id.home_park_window_layout_tv_third).performClick();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("该园区暂未开放", lastToast());
        assertTrue(parks.isShowing());
        parks.getContentView().findViewById(R.id.home_park_window_layout_tv_first).performClick();
        assertFalse(parks.isShowing());

        // a new account (role "U") gets the standard home
        assertNull(logIn(freshAccount(), PASSWORD).findViewById(R.id.home_fragment_layout_tv_assets));
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndCheckedBeforeItIsInstalled() throws Exception {
        MainActivity main = logIn();
        // the start's check: the server has version 2, the app 1
        waitFor("the update dialog", () -> shownUpdateDialog() != null);
        final Dialog offer = shownUpdateDialog();
        // The offer puts the version name and the size in one text view, on two lines.
        assertTrue(texts(offer.getWindow().getDecorView()).contains("最新版本：1.1\n大小：1.20MB"));
        final TextView progress = offer.findViewById(R.id.update_dialog_layout_tv_progress);
        offer.findViewById(R.id.update_dialog_layout_tv_download).performClick();
        waitFor("the progress", () -> progress.getVisibility() == View.VISIBLE);
        // Progress reads downloaded over total in MB with two decimals, for example 0.45/1.20MB.
        assertTrue(progress.getText().toString().matches("\\d\\.\\d\\d/1\\.20MB"));
        // The dialog closing marks the end of the download, whatever its outcome; the toast
        // checked next tells which outcome it was.
        waitFor("the download", () -> !offer.isShowing());
        // the served APK is not signed with the app's key: the check refuses it
        assertEquals("下载失败", lastToast());

        // from here the downloaded file stands for an update of this package signed with the app's key
        String apk = null;
        // The local path comes from a download broadcast; the loop keeps the path of the last one
        // whose status is DONE.
        for (Intent broadcast : shadowOf(main.getApplication()).getBroadcastIntents()) {
            if (broadcast.getIntExtra("extra_download_status", 0) == DONE) {
                apk = broadcast.getStringExtra("extra_download_localpath");
            }
        }
        // The package manager shadow gets an archive record for that path, with this package's
        // name and a signature. The installed package is then given the same signature, so the
        // next check finds that the downloaded file matches the app.
        PackageInfo update = new PackageInfo();
        update.packageName = main.getPackageName();
        update.signatures = new Signature[] {new Signature("30820122")};
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        packages.setPackageArchiveInfo(apk, update);
        packages.getInternalMutablePackageInfo(main.getPackageName()).signatures = update.signatures;

        // the Me tab's "check update" row shows the new version; tapped again, it offers it
        main.findViewById(R.id.main_layout_radio_fifth).performClick();
        View check = main.findViewById(R.id.home_fragment_layout_ll_person_to_update);
        final TextView row = main.findViewById(R.id.home_fragment_layout_tv_person_to_update_right);
        check.performClick();
        // The row shows the checking text at once, then the server's version name when the answer
        // arrives.
        assertEquals("正在检查…", row.getText().toString());
        waitFor("the check", () -> row.getText().toString().equals("最新版本：1.1"));
        // Once the version is known, a second tap opens a new update dialog rather than reusing
        // the first.
        check.performClick();
        Dialog again = shownUpdateDialog();
        assertNotSame(offer, again);
        // With the matching file already on disk, the download button goes straight to the
        // installer: a VIEW intent with the file's Uri and the APK mime type, and the dialog
        // closes.
        again.findViewById(R.id.update_dialog_layout_tv_download).performClick();
        waitFor("the installer", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(new File(apk)), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(again.isShowing());
    }

    @Test
    public void theSameVersionOffersNoUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the installed app is already the server's version 2
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        MainActivity main = logIn();
        main.findViewById(R.id.main_layout_radio_fifth).performClick();
        main.findViewById(R.id.home_fragment_layout_ll_person_to_update).performClick();
        // The explicit check reports that the app is up to date. The startup check has also been
        // answered by then, and neither check leaves an update dialog open.
        waitForText(main, "已是最新版本");
        // the start's check was asked before this one and is answered too
        assertNull(shownUpdateDialog());
    }

    @Test
    public void appListsDownloadPauseContinueOpenAndDeleteThroughTheService() throws Exception {
        final WitsParkApplication app = WitsParkApplication.getInstance();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Realm realm = app.getSystemRealm();
        // nanoTime makes the id unique, so the Realm queries by id below see only this test's row,
        // whatever else the system realm holds.
        String id = "app" + System.nanoTime();
        // a row of the app list as ANALYSIS_APP_LIST_TAG reads it (the tree names no route for it): the park app's update
        String json = "{\"pid\":\"" + id + "\",\"appname\":\"智慧园区\",\"appdownurl\":\"" + APK + "\",\"appsize\":\"1258291\","
                + "\"applownloads\":\"12345\",\"appscore\":\"4.5\",\"appdescribe\":\"园区服务\",\"appversion\":\"2\","
                + "\"appVersionName\":\"1.1\",\"packgeName\":\"com.elroro.mobile.android.witsparkxls\"}";
        final List<BaseAppEntity> apps = new ArrayList<>();
        // The row is parsed by the same task the app uses for its list; the task's listener
        // receives the parsed entities, and the test waits until the list is non-empty.
        AsynHelper parse = new AsynHelper(AsynHelper.AsynHelperTag.ANALYSIS_APP_LIST_TAG);
        parse.setOnTaskFinishedListener(bean -> apps.addAll((List<BaseAppEntity>) bean));
        parse.execute(json, 1);
        waitFor("the app list", () -> !apps.isEmpty());

        // the app list: its install button offers the download through the application
        final AppListAdapter appList = new AppListAdapter(host, realm);
        appList.updateItems(apps);
        // Only the download button is wired, to the application's startDownloadApp; other clicks
        // and long clicks do nothing.
        appList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClickListener(View v, int position) {
                if (v.getId() == R.id.app_list_item_layout_tv_download) {
                    app.startDownloadApp(appList.getItem(position));
                }
            }

            @Override
            public boolean onLongClickListener(View v, int position) {
                return false;
            }
        });
        View row = firstRow(host, appList);
        // Counts and sizes are derived: 12345 downloads becomes 12345 / 10000 = 1.2345, shown as
        // 1.23万人下载, and 1258291 bytes becomes 1258291 / 1048576 ≈ 1.20MB.
        assertEquals("[1, 智慧园区, 1.23万人下载, 1.20MB, 园区服务, 安装]", texts(row).toString());
        row.findViewById(R.id.app_list_item_layout_tv_download).performClick();
        // The click stores the entity in Realm at once with status NONE; the service then moves it
        // to DLING.
        final BaseAppEntity stored = realm.where(BaseAppEntity.class).equalTo("id", id).findFirst();
        assertEquals(NONE, stored.getStatus());
        waitFor("the download", () -> stored.getStatus() == DLING);

        // the download list: its button pauses and continues the download
        TextView delete = new TextView(host);
        DownloadManagerAdapter downloads = new DownloadManagerAdapter(host, realm, delete);
        downloads.updateItems(realm.where(BaseAppEntity.class).equalTo("id", id).findAll());
        row = firstRow(host, downloads);
        assertEquals("下载中", ((TextView) row.findViewById(R.id.download_mananger_list_item_layout_tv_open)).getText());
        // On a row that is downloading, the button pauses; on a paused row the same button
        // continues.
        row.findViewById(R.id.download_mananger_list_item_layout_tv_open).performClick();
        waitFor("the pause", () -> stored.getStatus() == PAUSE);
        // firstRow builds a new list on each call and replaces the host's content, so the row is
        // fetched again to see the paused state rather than reading the old, detached row view.
        row = firstRow(host, downloads);
        // A paused row shows the bytes received so far against the total, under 1 MB here.
        assertTrue(texts(row).toString().matches("\\[智慧园区, 园区服务, 已暂停, 0\\.\\d\\dMB/1\\.20MB]"));
        row.findViewById(R.id.download_mananger_list_item_layout_tv_open).performClick();
        waitFor("the rest", () -> stored.getStatus() == DONE);
        final File file = new File(stored.getLocalPath());
        assertTrue(file.length() > 1258291);
        // The finished row shows the latest version and size, the download date as yyyy-MM-dd, the
        // current version and the open action.
        assertTrue(texts(firstRow(host, downloads)).toString().matches("\\[智慧园区, 最新版本:1\\.1  1\\.20MB, "
                + "\\d{4}-\\d\\d-\\d\\d下载  当前版本:1\\.1, 打开]"));

        // the other list's "open" installs it; the download manager's check finds it isn't installed
        DownloadOtherAdapter other = new DownloadOtherAdapter(host, realm, 2);
        other.updateItems(realm.where(BaseAppEntity.class).equalTo("id", id).findAll());
        // Open on a finished item sets it to INSTALLED at once and starts the installer with the
        // file's Uri.
        firstRow(host, other).findViewById(R.id.download_other_list_item_layout_tv_open).performClick();
        assertEquals(DownloadStatus.INSTALLED.getValue(), stored.getStatus());
        assertEquals(Uri.fromFile(file), shadowOf(host).getNextStartedActivity().getData());
        // The download-manager task finds the package is not installed, so it resets the status to
        // DONE.
        new AsynHelper(AsynHelper.AsynHelperTag.ANALYSIS_DOWNLOAD_MANANGER_TAG).execute();
        waitFor("the installed check", () -> stored.getStatus() == DONE);

        // ticked in edit mode and deleted: the row and the file go, receivers are told to reset
        downloads.setEditModel(true);
        firstRow(host, downloads).performClick();
        assertEquals("删除(1)", delete.getText().toString());
        // The delete task receives the selected entities. It removes the Realm row and the file,
        // and its last broadcast carries the URL with status NONE.
        new AsynHelper(AsynHelper.AsynHelperTag.ANALYSIS_DELETE_DOWNLOAD_TAG).execute(downloads.getSelectedItems());
        waitFor("the delete", () -> realm.where(BaseAppEntity.class).equalTo("id", id).findFirst() == null
                && !file.exists());
        List<Intent> broadcasts = shadowOf(host.getApplication()).getBroadcastIntents();
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals(APK, last.getStringExtra("extra_download_url"));
        assertEquals(NONE, last.getIntExtra("extra_download_status", -1));
    }

    @Test
    public void homeConfigurationKeepsTheUsersSwitchesAndAnnouncesAChange() throws Exception {
        logIn();
        Application app = RuntimeEnvironment.getApplication();
        // The switches are stored in a preference file named after the logged-in user's id, read
        // from the base class's prefs(); each key defaults to true.
        SharedPreferences config = app.getSharedPreferences(prefs().getString("user_id_xls", null), 0);
        int[] views = {R.id.home_configuration_view_layout_hcv_supermarket, R.id.home_configuration_view_layout_hcv_property,
                R.id.home_configuration_view_layout_hcv_convenience, R.id.home_configuration_view_layout_hcv_card_manager};
        String[] keys = {"home_supermarket", "HOME_property", "home_convenience", "home_card_manager"};
        // left unchanged, it announces nothing
        HomeConfigurationActivity screen = Robolectric.setupActivity(HomeConfigurationActivity.class);
        // The head's left button closes the screen; with nothing changed, it broadcasts nothing.
        screen.findViewById(R.id.common_head_layout_iv_left).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(0, announcements(app));

        screen = Robolectric.setupActivity(HomeConfigurationActivity.class);
        // Each switch writes its key as soon as it is clicked, so the preference already reads
        // false before the screen closes.
        for (int i = 0; i < views.length; i++) {
            View toggle = screen.findViewById(views[i]).findViewById(R.id.home_configuration_view_layout_switch);
            assertTrue(config.getBoolean(keys[i], true));
            toggle.performClick();
            assertFalse(config.getBoolean(keys[i], true));
        }
        screen.findViewById(R.id.common_head_layout_iv_left).performClick();
        // Four changes still yield a single broadcast, sent when the screen closes.
        assertEquals(1, announcements(app));
        // opened again, it shows what was saved
        screen = Robolectric.setupActivity(HomeConfigurationActivity.class);
        // A new instance reads the saved preferences, so every switch starts unchecked.
        for (int view : views) {
            assertFalse(((android.widget.CompoundButton) screen.findViewById(view)
                    .findViewById(R.id.home_configuration_view_layout_switch)).isChecked());
        }
    }

    /** The update dialog shown last and not closed, or null. */
    private static Dialog shownUpdateDialog() {
        // Walks every dialog shown so far and keeps the last one that is an UpdateDialog and still
        // showing, so closed dialogs are skipped.
        Dialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateDialog && dialog.isShowing()) {
                shown = dialog;
            }
        }
        return shown;
    }

    /**
     * Counts the broadcasts carrying the home-configuration action among those the application
     * shadow has recorded.
     */
    private static int announcements(Application app) {
        int count = 0;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("com.notification.home.configuration.action".equals(broadcast.getAction())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Consumes the next started intent, so each call checks a different click. An expected null
     * passes both when the intent has no extras bundle and when it lacks the "extra" key.
     */
    private static void assertOpened(Activity from, Class<?> screen, Integer extra) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(extra, intent.getExtras() == null ? null : intent.getExtras().get("extra"));
    }

    /** The list shown alone in the host, laid out; its first row. */
    private static View firstRow(Activity host, RecyclerView.Adapter<?> adapter) {
        // A new RecyclerView with a linear layout manager on each call, set as the host's whole
        // content and idled so rows get bound; getChildAt(0) is null when the adapter is empty.
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        idle();
        return list.getChildAt(0);
    }
}
