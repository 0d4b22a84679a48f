/*
 * Drives the special declaration and enterprise appeal screens against the backend after a login
 * through the base class. A declaration goes from the list to its detail screen. There its
 * attachment is saved into the file cache, and the apply screen uploads it and finishes with
 * RESULT_OK; the test hands that result back to the detail screen. Appeals are published with the
 * contact and phone filled in from the account, and the test confirms them with a direct backend
 * query. The tests also cover the validation refusals, the reply on an appeal's detail, and the
 * user's own appeals split across tabs by state with a confirmed revoke. Titles carry
 * `System.nanoTime()` so that each run finds only its own rows.
 */
package com.elroro.mobile.android.witsparkxls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alderen.mobile.android.lib.adapter.ViewPagerAdapter;
import com.elroro.mobile.android.witsparkxls.activity.ChoiceParkActivity;
import com.elroro.mobile.android.witsparkxls.activity.EnterpriseAppealActivity;
import com.elroro.mobile.android.witsparkxls.activity.EnterpriseAppealDetailActivity;
import com.elroro.mobile.android.witsparkxls.activity.MainActivity;
import com.elroro.mobile.android.witsparkxls.activity.MyAppealActivity;
import com.elroro.mobile.android.witsparkxls.activity.PublishEnterpriseAppealActivity;
import com.elroro.mobile.android.witsparkxls.activity.RegisterSpecialDeclarationActivity;
import com.elroro.mobile.android.witsparkxls.activity.SpecialDeclarationActivity;
import com.elroro.mobile.android.witsparkxls.activity.SpecialDeclarationDetailActivity;
import com.elroro.mobile.android.witsparkxls.adapter.MyAppealAdapter;
import com.elroro.mobile.android.witsparkxls.common.Constants;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Special declarations and appeals. */
public class AppealTest extends ParkTestBase {
    /**
     * Asks the backend's appeal search for the test login name, with the title URL-encoded as the
     * keyword, and returns the raw response text; callers look for fields in it with `contains`.
     */
    private static String ownAppeals(String title) throws Exception {
        return backend("article/searchAppealPage2App.action?account.loginName=" + LOGIN_NAME + "&seoKeywords="
                + URLEncoder.encode(title, "UTF-8"));
    }

    /** Scrolls the list until the row with the text is shown, and returns that row. */
    private static View row(RecyclerView list, String text) {
        // Scrolls one position at a time until some view's whole text equals `text`, or until
        // every position has been tried. Each scroll is followed by `idle()` so the list lays out
        // before its texts are read again.
        for (int i = 0; i < list.getAdapter().getItemCount() && !texts(list).contains(text); i++) {
            list.scrollToPosition(i);
            idle();
        }
        // Among the rows currently attached, returns the first one whose own texts include the
        // wanted one.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure lists what the list does show, to make a missing or renamed row easy to
        // spot.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    @Test
    public void declarationIsListedReadDownloadedAndAppliedFor() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.home_fragment_layout_tv_service_decclaration).performClick();
        SpecialDeclarationActivity declarations = next(main, SpecialDeclarationActivity.class);
        // Both titles are waited for, so the list has loaded before a row is tapped.
        waitForText(declarations, "2024年高新技术企业认定申报");
        waitForText(declarations, "园区创新券申报");
        row(list(declarations), "2024年高新技术企业认定申报").performClick();
        SpecialDeclarationDetailActivity detail = next(declarations, SpecialDeclarationDetailActivity.class);
        waitForText(detail, "申报表.doc");
        assertTrue(texts(detail.getWindow().getDecorView()).contains("市科技局"));

        // The file is deleted first so that the wait below can only pass once the tap has written
        // the attachment again.
        File form = new File(Constants.SD_FILE_CACHE_PATH, "申报表.doc");
        form.delete();
        detail.findViewById(R.id.special_declaration_detail_layout_tv_attachment).performClick();
        waitFor("the attachment", () -> form.length() > 0);

        detail.findViewById(R.id.special_declaration_detail_layout_btn_apply).performClick();
        // `peekNextStartedActivity` leaves the intent queued; it is kept to send the apply
        // screen's result back to the detail screen.
        Intent apply = shadowOf(detail).peekNextStartedActivity();
        RegisterSpecialDeclarationActivity register = next(detail, RegisterSpecialDeclarationActivity.class);
        assertRowSpans(list(register));
        // the attachment just saved is chosen; the application and its upload reach the server
        register.findViewById(R.id.register_special_declaration_layout_tv_upload).performClick();
        // The screen finishes itself once the application and its upload have gone through.
        waitFor("the application", register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Robolectric does not pass results between activities on its own, so the apply screen's
        // result is delivered by hand; the detail screen then shows its toast.
        shadowOf(detail).receiveResult(apply, Activity.RESULT_OK, null);
        assertEquals(detail.getString(R.string.special_declaration_detail_applied), lastToast());
    }

    @Test
    public void applyingWithoutAFileIsRefused() throws Exception {
        logIn();
        // An empty "extras" means no file is chosen, and the upload tap is refused with a toast
        // before anything is sent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterSpecialDeclarationActivity.class)
                .putExtra("extra", "132").putExtra("extras", "");
        RegisterSpecialDeclarationActivity register = Robolectric.buildActivity(RegisterSpecialDeclarationActivity.class, intent).setup().get();
        register.findViewById(R.id.register_special_declaration_layout_tv_upload).performClick();
        assertEquals(register.getString(R.string.please_select_file), lastToast());
        assertFalse(register.isFinishing());

        // the chosen file is gone by the time of its upload: a failure shown, the screen stays
        File gone = new File(Constants.SD_FILE_CACHE_PATH, "材料" + System.nanoTime() + ".doc");
        // The file is created so that it exists when the screen starts, then deleted before the
        // tap, so the upload itself is what fails.
        gone.getParentFile().mkdirs();
        gone.createNewFile();
        register = Robolectric.buildActivity(RegisterSpecialDeclarationActivity.class, intent.putExtra("extras", gone.getName())).setup().get();
        gone.delete();
        register.findViewById(R.id.register_special_declaration_layout_tv_upload).performClick();
        waitForToast(register.getString(R.string.upload_file_failed));
        // The progress dialog is closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(register.isFinishing());
    }

    @Test
    public void appealIsPublishedWithContactAndPhoneAndTheListShowsIt() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.home_fragment_layout_tv_enterprise_appeal).performClick();
        EnterpriseAppealActivity appeals = next(main, EnterpriseAppealActivity.class);
        // More than one attached row means the list filled a screen before the send button is
        // used.
        waitFor("several appeals on one screen", () -> list(appeals).getChildCount() > 1);
        appeals.findViewById(R.id.enterprise_appeal_layout_btn_send).performClick();
        Intent send = shadowOf(appeals).peekNextStartedActivity();
        PublishEnterpriseAppealActivity publish = next(appeals, PublishEnterpriseAppealActivity.class);
        // The contact and phone come filled in from the logged-in account; the phone equals the
        // login name.
        assertEquals("李明", ((EditText) publish.findViewById(R.id.publish_enterprise_appeal_et_contact)).getText().toString());
        assertEquals(LOGIN_NAME, ((EditText) publish.findViewById(R.id.publish_enterprise_appeal_et_contact_phone)).getText().toString());
        String title = "诉求" + System.nanoTime();
        ((EditText) publish.findViewById(R.id.publish_enterprise_appeal_et_title)).setText(title);
        ((EditText) publish.findViewById(R.id.publish_enterprise_appeal_et_content)).setText("车棚漏雨");
        publish.findViewById(R.id.publish_enterprise_appeal_et_allow).performClick();
        publish.findViewById(R.id.publish_enterprise_appeal_btn_submit).performClick();
        waitFor("publishing", publish::isFinishing);

        // The publish screen's own result code is forwarded, so the list reacts just as it would
        // to a real return.
        shadowOf(appeals).receiveResult(send, shadowOf(publish).getResultCode(), null);
        assertEquals(appeals.getString(R.string.publish_success), lastToast());
        waitForText(appeals, title);
        String kept = ownAppeals(title);
        // The backend keeps the contact under the key "contract" and the number under "phone";
        // both must match the values filled in.
        assertTrue(kept, kept.contains("\"contract\":\"李明\"") && kept.contains("\"phone\":\"" + LOGIN_NAME + "\""));

        row(list(appeals), title).performClick();
        EnterpriseAppealDetailActivity detail = next(appeals, EnterpriseAppealDetailActivity.class);
        waitForText(detail, title);
    }

    @Test
    public void appealNeedsACompanyAndEveryField() throws Exception {
        logIn();
        EnterpriseAppealActivity appeals = Robolectric.setupActivity(EnterpriseAppealActivity.class);
        // Clearing the stored company id makes the send button refuse with a toast and start no
        // screen.
        prefs().edit().putString("company_id_xls", "").commit();
        appeals.findViewById(R.id.enterprise_appeal_layout_btn_send).performClick();
        assertEquals(appeals.getString(R.string.please_bind_company_first), lastToast());
        assertNull(shadowOf(appeals).getNextStartedActivity());
        // Logs in again so that the publish screen below starts with a company bound.
        logIn();

        PublishEnterpriseAppealActivity publish = Robolectric.setupActivity(PublishEnterpriseAppealActivity.class);
        int[] fields = {R.id.publish_enterprise_appeal_et_title, R.id.publish_enterprise_appeal_et_content,
                R.id.publish_enterprise_appeal_et_contact, R.id.publish_enterprise_appeal_et_contact_phone};
        int[] refusals = {R.string.please_input_publish_title, R.string.please_input_publish_content,
                R.string.please_input_contact, R.string.please_input_phone_number};
        // Each round blanks one field with a single space and fills the rest. For example, in
        // round 2 the contact is " ", so the contact refusal is expected; the two arrays must
        // therefore stay in the same order. The space also shows that whitespace-only input counts
        // as empty.
        for (int empty = 0; empty < fields.length; empty++) {
            for (int i = 0; i < fields.length; i++) {
                ((EditText) publish.findViewById(fields[i])).setText(i == empty ? " " : "有");
            }
            publish.findViewById(R.id.publish_enterprise_appeal_btn_submit).performClick();
            assertEquals(publish.getString(refusals[empty]), lastToast());
        }
        assertFalse(publish.isFinishing());
    }

    @Test
    public void appealDetailShowsTheReply() throws Exception {
        logIn();
        // The appeal id is passed in "extras"; the expected title and reply belong to that seeded
        // appeal.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterpriseAppealDetailActivity.class).putExtra("extras", "142");
        EnterpriseAppealDetailActivity detail = Robolectric.buildActivity(EnterpriseAppealDetailActivity.class, intent).setup().get();
        waitForText(detail, "申请增设停车位");
        String shown = texts(detail.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("园区物业部") && shown.contains("已受理，正在规划。"));
    }

    @Test
    public void myAppealsAreSortedIntoTabsAndARevokeAsksFirst() throws Exception {
        // Two fresh appeals are created straight through the backend, so the lists below are sure
        // to hold at least two rows the test owns.
        String[] two = {"待撤回" + System.nanoTime(), "留下" + System.nanoTime()};
        for (String each : two) {
            backend("article/appealSave4App.action", "account.loginName=" + LOGIN_NAME + "&dto.title=" + URLEncoder.encode(each, "UTF-8")
                    + "&dto.content=x&dto.isOtherRead=false");
        }
        MainActivity main = logIn();
        main.findViewById(R.id.home_fragment_layout_ll_person_appeal).performClick();
        MyAppealActivity mine = next(main, MyAppealActivity.class);
        ViewPager pager = (ViewPager) mine.findViewById(R.id.my_appeal_layout_viewPager);
        // The states each tab may hold: the first tab takes 1 and 4, the second 2 and the third 3;
        // every row is checked against its tab's set.
        String[][] states = {{"1", "4"}, {"2"}, {"3"}};
        RecyclerView[] lists = new RecyclerView[3];
        for (int tab = 0; tab < 3; tab++) {
            // Each tab's list is reached through the pager adapter's fragment view. The separate
            // local `view` exists because the lambda in the wait needs an effectively final
            // variable.
            RecyclerView view = lists[tab] = (RecyclerView) ((ViewPagerAdapter) pager.getAdapter())
                    .getItem(tab).getView().findViewById(R.id.common_list_layout_rv_list);
            waitFor("tab " + tab, () -> view.getAdapter().getItemCount() > 0);
            assertRowSpans(view);
            MyAppealAdapter adapter = (MyAppealAdapter) view.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                assertTrue(Arrays.asList(states[tab]).contains(adapter.getItem(i).getState()));
            }
        }

        // the upper of the two is revoked; a tap on the row below it then still opens that row's appeal
        MyAppealAdapter appeals = (MyAppealAdapter) lists[0].getAdapter();
        List<String> order = new ArrayList<String>();
        for (int i = 0; i < appeals.getItemCount(); i++) {
            order.add(appeals.getItem(i).getTitle());
        }
        // The server decides the order of the two, so the title to revoke and the one below it are
        // chosen from their positions.
        boolean inOrder = order.indexOf(two[0]) < order.indexOf(two[1]);
        String title = inOrder ? two[0] : two[1], below = inOrder ? two[1] : two[0];
        // The lower row's id is read before the revoke; removing the row above shifts positions,
        // and the later tap must still open this id.
        String belowId = appeals.getItemsId(order.indexOf(below));
        View revoke = row(lists[0], title).findViewById(R.id.appeal_item_layout_tv_deal);
        revoke.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(mine.getString(R.string.confirm_revoke_appeal),
                ((TextView) ask.findViewById(R.id.check_confirm_dialog_layout_tv_content)).getText().toString());
        // Cancelling the dialog must leave the appeal on the server.
        ask.findViewById(R.id.check_confirm_dialog_layout_btn_cancel).performClick();
        assertTrue(ownAppeals(title).contains(title));

        revoke.performClick();
        ask.findViewById(R.id.check_confirm_dialog_layout_btn_yes).performClick();
        // The row must disappear from the list, and the next line checks that it is also gone on
        // the server.
        waitFor("the revoke", () -> !texts(lists[0]).contains(title));
        assertFalse(ownAppeals(title).contains(title));
        row(lists[0], below).performClick();
        // The started screen receives the lower row's id, so the adapter's positions were updated
        // after the removal.
        assertEquals(belowId, shadowOf(mine).getNextStartedActivity().getStringExtra("extras"));

        // a stored login name the server doesn't know: back to choosing the park, to log in again
        prefs().edit().putString("user_login_name_xls", "19900000000").commit();
        // With the unknown login name, the screen finishes, opens the park choice screen and shows
        // the not-authorized toast.
        MyAppealActivity stranger = Robolectric.setupActivity(MyAppealActivity.class);
        waitFor("the re-login", stranger::isFinishing);
        next(stranger, ChoiceParkActivity.class);
        assertEquals(stranger.getString(R.string.user_not_authorized), lastToast());
    }
}
