/*
 * Walks through the person center on the "me" tab, its profile editors and the screens its rows
 * open. After each change it checks up to three places: the view, the account cached in the app's
 * Realm through stored(), and the backend's account through serverAccount(). Every test calls
 * logInFresh(), which sets the main and name fields the helpers rely on, so it must come before
 * openProfile(), serverAccount() or any lookup on main. returnTo() delivers each finished child
 * screen's result to its caller by hand, and edits are asserted only after that hand-back.
 */
package com.elroro.mobile.android.witsparkxls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.alderen.mobile.android.lib.activity.CutPhotoActivity;
import com.alderen.mobile.android.lib.album.AlbumActivity;
import com.android.volley.RequestQueue;
import com.elroro.mobile.android.witsparkxls.activity.AboutActivity;
import com.elroro.mobile.android.witsparkxls.activity.AboutFeedBackActivity;
import com.elroro.mobile.android.witsparkxls.activity.ChoiceParkActivity;
import com.elroro.mobile.android.witsparkxls.activity.CollectionActivity;
import com.elroro.mobile.android.witsparkxls.activity.CommerceIndustryActivity;
import com.elroro.mobile.android.witsparkxls.activity.MainActivity;
import com.elroro.mobile.android.witsparkxls.activity.MyAppealActivity;
import com.elroro.mobile.android.witsparkxls.activity.PaymentHistoryActivity;
import com.elroro.mobile.android.witsparkxls.activity.PersonAlterActivity;
import com.elroro.mobile.android.witsparkxls.activity.PersonBindPhoneActivity;
import com.elroro.mobile.android.witsparkxls.activity.PersonChoiceParkActivity;
import com.elroro.mobile.android.witsparkxls.activity.PersonInfoEnterpriseListActivity;
import com.elroro.mobile.android.witsparkxls.activity.PersonInforActivity;
import com.elroro.mobile.android.witsparkxls.activity.RecruitDetailActivity;
import com.elroro.mobile.android.witsparkxls.activity.RepairServiceMineActivity;
import com.elroro.mobile.android.witsparkxls.adapter.PersonAdapterEnterpriseListAdapter;
import com.elroro.mobile.android.witsparkxls.async.SingleRequestQueue;
import com.elroro.mobile.android.witsparkxls.common.Constants;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.customview.CusChoiceItemView;
import com.elroro.mobile.android.witsparkxls.entity.EnterpriseListEntity;
import com.elroro.mobile.android.witsparkxls.entity.UserEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ParkServer;

/** The person center reached from the "me" tab, for a fresh account so no one else's profile changes. */
public class PersonCenterTest extends ParkTestBase {
    /**
     * Set by logInFresh() and used by the tests and by returnTo(main, ...); it stays null until
     * then.
     */
    private MainActivity main;
    /**
     * serverAccount() builds its query from this login name, so the field must be set before any
     * call to it.
     */
    private String name;

    /** Registers a fresh account and logs it in as logIn() does the seed one; then opens the "me" tab. */
    private void logInFresh() throws Exception {
        name = freshAccount();
        main = logIn(name, PASSWORD);
        // idle() lets the tab's fragment build before tests look up person_fragment views on main.
        main.findViewById(R.id.main_layout_radio_fifth).performClick();
        idle();
    }

    /** The account as the backend now holds it. */
    private JSONObject serverAccount() throws Exception {
        // Unwraps the "result" object; callers read sex, imgUrl, email, orgId and phone from it.
        return new JSONObject(backend("account/getApp.action?account.mainId=1021&account.loginName=" + name)).getJSONObject("result");
    }

    /** Opens the profile from the summary's portrait panel. */
    private PersonInforActivity openProfile() throws Exception {
        main.findViewById(R.id.person_fragment_layout_ll_portrait_panel).performClick();
        PersonInforActivity info = next(main, PersonInforActivity.class);
        settle("the server's account");
        return info;
    }

    /** Once the child has finished, hands its result to the caller as Android does. */
    private static void returnTo(Activity caller, Activity child) throws Exception {
        // The result code and data are read only once isFinishing() is true, since a save may
        // finish the child only after its server reply. The child's own start intent is passed, so
        // the caller's onActivityResult gets the request it made.
        waitFor("finish", () -> child.isFinishing());
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Opens a profile row's editor, types the text and saves. */
    private static PersonAlterActivity edit(PersonInforActivity info, int row, String text) {
        // Only clicks save and does not wait, so callers either hand the child to returnTo() or
        // wait for a refusal toast.
        info.findViewById(row).performClick();
        PersonAlterActivity alter = next(info, PersonAlterActivity.class);
        ((EditText) alter.findViewById(R.id.person_alter_layout_et_content)).setText(text);
        alter.findViewById(R.id.common_head_layout_tv_right).performClick();
        return alter;
    }

    /**
     * Reads the right-hand content text of a CusChoiceItemView row. It is unrelated to
     * RepairTest.row, which this class does not import.
     */
    private static String row(Activity activity, int id) {
        return ((CusChoiceItemView) activity.findViewById(id)).getTvContent().getText().toString();
    }

    /**
     * Finds the Realm-cached UserEntity whose accountId equals the user_id_xls preference.
     * findFirst() returns null when there is none, so callers then fail with a
     * NullPointerException rather than an assertion.
     */
    private static UserEntity stored() {
        return WitsParkApplication.getInstance().getAccountsRealm().where(UserEntity.class)
                .equalTo("accountId", prefs().getString("user_id_xls", "")).findFirst();
    }

    /**
     * Checks the summary for an account with no company and no phone, and that the cache size ends
     * in B. Each row is then tapped in turn and paired by index with the screen it must start.
     * getNextStartedActivity() removes the intent it returns, so each click is checked against its
     * own intent.
     */
    @Test
    public void summaryShowsTheAccountAndEachRowOpensItsScreen() throws Exception {
        logInFresh();
        assertEquals(name, text(main, R.id.person_fragment_layout_tv_username));
        assertEquals("未绑定企业", text(main, R.id.person_fragment_layout_tv_personalized_signature));
        assertEquals("未绑定手机", text(main, R.id.person_fragment_layout_tv_personalized_phone_num));
        assertTrue(text(main, R.id.home_fragment_layout_tv_person_clean_cache_right).endsWith("B"));
        int[] rows = {R.id.person_fragment_layout_ll_portrait_panel, R.id.home_fragment_layout_ll_person_recharge_record,
                R.id.home_fragment_layout_ll_person_repair, R.id.home_fragment_layout_ll_person_collection,
                R.id.home_fragment_layout_ll_person_appeal, R.id.home_fragment_layout_ll_person_about};
        Class<?>[] screens = {PersonInforActivity.class, PaymentHistoryActivity.class, RepairServiceMineActivity.class,
                CollectionActivity.class, MyAppealActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void profileShowsTheServersAccountAndSavesSexAndPortrait() throws Exception {
        logInFresh();
        // Changes the nickname on the server before the profile opens, so the row and Realm must
        // show what the server now returns, not the copy cached at login.
        backend("account/updateApp.action?account.mainId=1021&account.loginName=" + name + "&account.nickName=%E9%98%BF%E6%98%8E");
        PersonInforActivity info = openProfile();
        waitFor("the server's nickname", () -> row(info, R.id.person_infor_layout_civ_nickname).equals("阿明"));
        assertEquals("阿明", stored().getNickname());

        // Picking woman shows 女 at once, then saves as "2" to both Realm and the server; waitFor
        // covers the asynchronous save.
        info.findViewById(R.id.person_infor_layout_civ_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_sex_dialog_layout_rb_woman_item).performClick();
        assertEquals("女", row(info, R.id.person_infor_layout_civ_sex));
        waitFor("sex saved", () -> "2".equals(stored().getSex()));
        assertEquals("2", serverAccount().getString("sex"));

        // The album shows what the media store lists: here one picture; a tap on it is cropped, uploaded and stored.
        File picture = new File(Constants.SD_PHOTO_PATH, "album.png");
        // Creates the photo folder, which need not exist yet. The 80x60 PNG is closed by
        // try-with-resources before mediaStore() registers it, so the album's grid has an item at
        // position 0.
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        mediaStore(picture);
        info.findViewById(R.id.person_infor_layout_iv_portait).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cus_photo_from_dialog_layout_btn_album).performClick();
        AlbumActivity album = next(info, AlbumActivity.class);
        GridView grid = album.findViewById(R.id.album_activity_layout_gv_images);
        // Clicks grid position 0 with no view. returnTo() then brings the pick back to info, which
        // must start CutPhotoActivity next; the crop's save in turn triggers the upload.
        grid.performItemClick(null, 0, 0);
        returnTo(info, album);
        CutPhotoActivity crop = next(info, CutPhotoActivity.class);
        crop.findViewById(R.id.common_head_layout_tv_right).performClick();
        returnTo(info, crop);
        // The upload is matched by the prefix of the URL the server assigns, because the stored
        // file's name isn't known in advance; the same URL must be the server account's imgUrl.
        waitFor("portrait stored", () -> stored().getPortrait().startsWith("http://203.0.113.21:8080/zhyq/files/up"));
        assertEquals(stored().getPortrait(), serverAccount().getString("imgUrl"));
    }

    /**
     * Clearing the account Realm before opening the profile checks that the screen doesn't depend
     * on the login-time cache. It must stay open, cache the account again (stored() finds the
     * login name) and still save sex.
     */
    @Test
    public void profileWithoutTheCachedAccountReloadsItAndSavesSex() throws Exception {
        logInFresh();
        WitsParkApplication.getInstance().clearAccountRealm();
        PersonInforActivity info = openProfile();
        assertFalse(info.isFinishing());
        assertEquals(name, stored().getLoginName());
        info.findViewById(R.id.person_infor_layout_civ_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_sex_dialog_layout_rb_woman_item).performClick();
        waitFor("sex saved", () -> "2".equals(stored().getSex()));
        assertEquals("2", serverAccount().getString("sex"));
    }

    /**
     * A nickname save also rewrites user_name_xls, but the email save must leave it alone. "wang"
     * is not an address, so the editor refuses it with a toast and stays open, and neither Realm
     * nor the server changes. Finally the profile is finished and handed back to main, whose
     * summary must then show the new nickname.
     */
    @Test
    public void nicknameAndEmailAreSavedAndARefusedSaveKeepsTheStoredAccount() throws Exception {
        logInFresh();
        PersonInforActivity info = openProfile();
        returnTo(info, edit(info, R.id.person_infor_layout_civ_nickname, "小王"));
        assertEquals("小王", row(info, R.id.person_infor_layout_civ_nickname));
        assertEquals("小王", stored().getNickname());
        assertEquals("小王", prefs().getString("user_name_xls", ""));

        returnTo(info, edit(info, R.id.person_infor_layout_civ_email, "wang@park.example"));
        assertEquals("wang@park.example", row(info, R.id.person_infor_layout_civ_email));
        assertEquals("wang@park.example", stored().getEmail());
        assertEquals("小王", prefs().getString("user_name_xls", ""));

        PersonAlterActivity refused = edit(info, R.id.person_infor_layout_civ_email, "wang");
        waitForToast("邮箱格式有误");
        assertFalse(refused.isFinishing());
        assertEquals("wang@park.example", stored().getEmail());
        assertEquals("wang@park.example", serverAccount().getString("email"));

        info.finish();
        returnTo(main, info);
        assertEquals("小王", text(main, R.id.person_fragment_layout_tv_username));
    }

    /**
     * The first load brings 20 firms and onLoad() brings the total to 24. A further onLoad() past
     * the end must keep the 24 rows and the side letter bar. The firm at position 0 is then chosen
     * and must appear in the row, in Realm, in both company preferences and as orgId on the
     * server.
     */
    @Test
    public void companyIsPickedFromTheWholeListAndSavedEverywhere() throws Exception {
        logInFresh();
        PersonInforActivity info = openProfile();
        info.findViewById(R.id.person_infor_layout_civ_company).performClick();
        PersonInfoEnterpriseListActivity list = next(info, PersonInfoEnterpriseListActivity.class);
        RecyclerView rv = waitForRows(list, 20);
        // More than one attached child proves the rows are laid out on screen, not merely counted
        // by the adapter.
        waitFor("several firms on one screen", () -> rv.getChildCount() > 1);
        list.onLoad();
        waitForRows(list, 24);
        list.onLoad(); // past the end: an empty page keeps the rows and the letters
        settle("the empty page");
        assertEquals(24, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.enterprise_layout_bar_side).getVisibility());

        // The expected id and name are taken from the adapter before the click, so the test needs
        // no fixed firm.
        EnterpriseListEntity firm = (EnterpriseListEntity) ((PersonAdapterEnterpriseListAdapter) rv.getAdapter()).getItem(0);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.enterprise_list_fragment_item_layout_ll_panel).performClick();
        list.findViewById(R.id.common_head_layout_tv_right).performClick();
        returnTo(info, list);
        assertEquals(firm.getName(), row(info, R.id.person_infor_layout_civ_company));
        assertEquals(firm.getId(), stored().getCompanyId());
        assertEquals(firm.getName(), stored().getCompanyName());
        assertEquals(firm.getId(), prefs().getString("company_id_xls", ""));
        assertEquals(firm.getName(), prefs().getString("company_name_xls", ""));
        assertEquals(firm.getId(), serverAccount().getString("orgId"));
    }

    @Test
    public void phoneIsBoundWithTheSmsCodeAndAWrongCodeIsRefused() throws Exception {
        logInFresh();
        PersonInforActivity info = openProfile();
        info.findViewById(R.id.person_infor_layout_civ_phone).performClick();
        PersonBindPhoneActivity bind = next(info, PersonBindPhoneActivity.class);
        // 10000000 + nextInt(90000000) always has eight digits, e.g. 10000000 + 2345678 = 12345678
        // gives 13712345678, so repeated runs rarely bind a number already used.
        String phone = "137" + (10000000 + new Random().nextInt(90000000));
        ((EditText) bind.findViewById(R.id.person_bind_layout_et_phone_content)).setText(phone);
        bind.findViewById(R.id.person_bind_layout_tv_get_vercode).performClick();
        // ParkServer.smsCode returns the code the backend issued for this number, or null until it
        // has issued one.
        waitFor("the code", () -> ParkServer.smsCode(phone) != null);
        assertTrue(text(bind, R.id.person_bind_layout_tv_get_vercode).matches("\\d+s"));
        bind.findViewById(R.id.person_bind_layout_tv_get_vercode).performClick(); // still counting: no second code
        // The regex accepts only 110s to 119s, so the second tap must leave the running countdown
        // in place instead of sending another code.
        assertTrue(text(bind, R.id.person_bind_layout_tv_get_vercode).matches("11\\ds"));

        EditText code = bind.findViewById(R.id.person_bind_layout_et_content);
        // A refused code must keep the screen open; the server's real code then lets it finish and
        // changes both the row and the server's phone.
        code.setText("12345");
        bind.findViewById(R.id.common_head_layout_tv_right).performClick();
        waitForToast("验证码错误");
        assertFalse(bind.isFinishing());

        code.setText(ParkServer.smsCode(phone));
        bind.findViewById(R.id.common_head_layout_tv_right).performClick();
        returnTo(info, bind);
        assertEquals(phone, row(info, R.id.person_infor_layout_civ_phone));
        assertEquals(phone, serverAccount().getString("phone"));
    }

    /**
     * Only the first park is accepted. The second gets the not-open toast and the screen stays;
     * the first finishes the screen, and after the hand-back the bound toast shows.
     */
    @Test
    public void onlyTheFirstParkIsBound() throws Exception {
        logInFresh();
        PersonInforActivity info = openProfile();
        info.findViewById(R.id.person_infor_layout_civ_park).performClick();
        PersonChoiceParkActivity park = next(info, PersonChoiceParkActivity.class);
        RadioGroup parks = park.findViewById(R.id.person_choice_park_layout_radiogroup);
        parks.check(R.id.person_choice_park_layout_rb_second);
        park.findViewById(R.id.common_head_layout_tv_right).performClick();
        assertEquals("该园区暂未开放", lastToast());
        assertFalse(park.isFinishing());
        parks.check(R.id.person_choice_park_layout_rb_first);
        park.findViewById(R.id.common_head_layout_tv_right).performClick();
        returnTo(info, park);
        assertEquals("已绑定园区", lastToast());
    }

    /**
     * Saves two favourites for the fresh account: the commerce screen, through its header icon,
     * and recruitment 151's detail. The collection screen's page 102 must list the former and page
     * 18 hold exactly one job. Unfavouriting from the reopened detail and handing back must empty
     * that list.
     */
    @Test
    public void favouritesListThisAccountsSavedItemsAndDropRemovedOnes() throws Exception {
        logInFresh();
        CommerceIndustryActivity commerce = Robolectric.setupActivity(CommerceIndustryActivity.class);
        waitForText(commerce, "园区工商代办中心");
        commerce.findViewById(R.id.common_head_layout_iv_right).performClick();
        RecruitDetailActivity job = Robolectric.buildActivity(RecruitDetailActivity.class,
                new Intent().putExtra("extra", "151")).setup().get();
        waitForText(job, "Java开发工程师");
        job.findViewById(R.id.recruit_detail_layout_iv_collection).performClick();

        main.findViewById(R.id.home_fragment_layout_ll_person_collection).performClick();
        CollectionActivity favourites = next(main, CollectionActivity.class);
        idle();
        assertTrue(texts(page(favourites, 102)).contains("园区工商代办中心"));
        RecyclerView jobs = page(favourites, 18).findViewById(R.id.common_list_layout_rv_list);
        assertEquals(1, jobs.getAdapter().getItemCount());
        jobs.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecruitDetailActivity opened = next(favourites, RecruitDetailActivity.class);
        waitForText(opened, "Java开发工程师");
        opened.findViewById(R.id.recruit_detail_layout_iv_collection).performClick();
        opened.finish();
        returnTo(favourites, opened);
        assertEquals(0, jobs.getAdapter().getItemCount());
    }

    /**
     * Puts a 2048-byte file in the photo folder before logging in, so the summary's cache size is
     * not 0B. Clearing must bring it to 0B and remove the folder itself, not only its files.
     */
    @Test
    public void clearingTheCacheEmptiesItsFolders() throws Exception {
        File photos = new File(Constants.SD_PHOTO_PATH);
        photos.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(photos, "shot.jpg"))) {
            out.write(new byte[2048]);
        }
        logInFresh();
        assertNotEquals("0B", text(main, R.id.home_fragment_layout_tv_person_clean_cache_right));
        main.findViewById(R.id.home_fragment_layout_ll_person_clean_cache).performClick();
        waitFor("0B", () -> text(main, R.id.home_fragment_layout_tv_person_clean_cache_right).equals("0B"));
        assertFalse(photos.exists());
    }

    /**
     * Feedback with no content is refused and the screen stays open. The content holds &, # and a
     * space, which would split or cut the query string if left unencoded. A listener on the Volley
     * queue records the queued request's URL, and Uri.parse must decode the same text back out of
     * it.
     */
    @Test
    public void aboutLeadsToFeedbackWhichNeedsContent() throws Exception {
        logInFresh();
        main.findViewById(R.id.home_fragment_layout_ll_person_about).performClick();
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals("当前版本：1.0", text(about, R.id.about_layout_tv_version));
        about.findViewById(R.id.about_layout_tv_feedback).performClick();
        AboutFeedBackActivity feedback = next(about, AboutFeedBackActivity.class);
        feedback.findViewById(R.id.common_head_layout_tv_right).performClick();
        assertEquals("请输入反馈内容", lastToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.about_feedback_layout_feedback_content)).setText("食堂 A&B #1");
        ((EditText) feedback.findViewById(R.id.about_feedback_layout_contact)).setText("小王");
        String[] sent = new String[1];
        RequestQueue.RequestEventListener record = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent[0] = request.getUrl();
            }
        };
        // The listener is removed right after the click, since the request is queued inside
        // performClick and a listener left on the singleton queue would keep recording in later
        // tests.
        SingleRequestQueue.getInstance().addRequestEventListener(record);
        feedback.findViewById(R.id.common_head_layout_tv_right).performClick();
        SingleRequestQueue.getInstance().removeRequestEventListener(record);
        assertEquals("食堂 A&B #1", Uri.parse(sent[0]).getQueryParameter("feedback.content"));
        returnTo(about, feedback);
        assertEquals("感谢您的反馈", lastToast());
    }

    /**
     * The exit dialog's app choice sends the user home and keeps main open. The same dialog object
     * is then clicked for the account choice, which must drop user_id_xls, start
     * ChoiceParkActivity with CLEAR_TOP and finish main.
     */
    @Test
    public void logOutLeavesTheAppOrTheAccount() throws Exception {
        logInFresh();
        main.findViewById(R.id.home_fragment_layout_tv_person_out).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.exit_dialog_layout_tv_app).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());

        main.findViewById(R.id.home_fragment_layout_tv_person_out).performClick();
        exit.findViewById(R.id.exit_dialog_layout_tv_exit_account).performClick();
        assertFalse(prefs().contains("user_id_xls"));
        Intent choice = shadowOf(main).getNextStartedActivity();
        assertEquals(ChoiceParkActivity.class.getName(), choice.getComponent().getClassName());
        assertTrue((choice.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(main.isFinishing());
    }
}
