/*
 * Covers the messages tab and NewCommonSearchActivity, whose integer "extra" selects the category
 * searched. search() types a key, fires the keyboard's search action and waits for a given row
 * count. confirm() answers yes in the latest dialog after checking its question. The messages test
 * keeps one search screen open while it deletes and clears messages on the main page, then
 * searches again to see the new state. The category test walks a table of extras, keys and the
 * screen each result must open.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alderen.mobile.android.lib.adapter.ViewPagerAdapter;
import com.elroro.mobile.android.witsparkxls.activity.BusinessServiceDetailActivity;
import com.elroro.mobile.android.witsparkxls.activity.ConvenienceShopDetailActivity;
import com.elroro.mobile.android.witsparkxls.activity.EnterpriseAppealDetailActivity;
import com.elroro.mobile.android.witsparkxls.activity.EnterpriseIntroductionActivity;
import com.elroro.mobile.android.witsparkxls.activity.MainActivity;
import com.elroro.mobile.android.witsparkxls.activity.NewCommonSearchActivity;
import com.elroro.mobile.android.witsparkxls.activity.NewsInforActivity;
import com.elroro.mobile.android.witsparkxls.activity.RecruitDetailActivity;
import com.elroro.mobile.android.witsparkxls.activity.ServiceDetailActivity;
import com.elroro.mobile.android.witsparkxls.activity.SpecialDeclarationDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The messages tab and the search of each category. */
public class MessageSearchTest extends ParkTestBase {

    /** Types the key and presses the keyboard's search key; waits for that many results. */
    static RecyclerView search(NewCommonSearchActivity search, String key, int rows) throws Exception {
        ((EditText) search.findViewById(R.id.search_app_layout_et_search_key)).setText(key);
        ((EditText) search.findViewById(R.id.search_app_layout_et_search_key)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Results arrive asynchronously, so the expected count is awaited by the list's id
        // anywhere in the activity's window.
        return waitForRows(search.getWindow().getDecorView(), R.id.search_app_layout_rv_list, rows);
    }

    /** Answers yes in the confirm dialog shown last, after checking its question. */
    static void confirm(String question) {
        // Takes the latest dialog Robolectric recorded, so it must be called right after the click
        // that opens the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(question));
        dialog.findViewById(R.id.check_confirm_dialog_layout_btn_yes).performClick();
    }

    @Test
    public void messagesAreListedSearchedDeletedAndCleared() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.main_layout_radio_four).performClick();
        idle();
        View page = ((ViewPagerAdapter) ((ViewPager) main.findViewById(R.id.main_layout_viewpager)).getAdapter())
                .getCurrentFragment().getView();
        // The account's three messages; their titles, one body text and a date are all checked in
        // the row texts.
        RecyclerView messages = waitForRows(page, R.id.common_list_layout_rv_list, 3);
        String shown = texts(messages).toString();
        assertTrue(shown, shown.contains("报修已受理") && shown.contains("您的水费50.0元已缴纳成功。") && shown.contains("2024-05-15"));

        // the search box opens the search of messages; a found message opens nothing
        page.findViewById(R.id.common_search_layout_fl_search_panel).performClick();
        NewCommonSearchActivity search = next(main, NewCommonSearchActivity.class);
        // The messages page opens the search with extra 48.
        assertEquals(48, search.getIntent().getIntExtra("extra", 0));
        RecyclerView found = search(search, "缴费", 1);
        assertTrue(texts(found).contains("缴费成功"));
        click(found, "缴费成功");
        // A message result opens no other screen: no activity is started.
        assertNull(shadowOf(search).getNextStartedActivity());

        // tapping a title asks, then deletes it on the server
        click(messages, "报修已受理");
        confirm(main.getString(R.string.delete_content));
        waitForRows(page, R.id.common_list_layout_rv_list, 2);
        assertFalse(texts(messages).contains("报修已受理"));
        // The same search screen, searching with an empty key, now returns two rows, so each
        // search reflects the list after the delete.
        search(search, "", 2);

        // the head's right button asks, then clears them all on the server: the empty view shows
        page.findViewById(R.id.common_head_layout_tv_right).performClick();
        confirm(main.getString(R.string.clear_message_content));
        // The empty view appearing is the sign that the clear finished; the adapter is then empty,
        // and a new search returns nothing.
        waitFor("the empty view", page.findViewById(R.id.common_no_data_layout_iv_image)::isShown);
        assertEquals(0, messages.getAdapter().getItemCount());
        search(search, "", 0);
    }

    /** The search of each category its callers open, the result's screen, and load-more appending. */
    @Test
    public void eachCategorySearchesByKeywordAndOpensTheResult() throws Exception {
        logIn();
        Object[][] cases = {
                // extra, key, results, a result's text, its screen, the id it opens
                {0, "租金", 1, "园区企业租金补贴办法", NewsInforActivity.class, "112"},
                {3, "水电", 1, "水电开户办理指南", NewsInforActivity.class, "122"},
                {1, "食堂", 1, "食堂就餐排队时间长", EnterpriseAppealDetailActivity.class, "145"},
                {2, "创新券", 1, "园区创新券申报", SpecialDeclarationDetailActivity.class, "132"},
                {18, "Java", 1, "Java开发工程师", RecruitDetailActivity.class, "151"},
                {24, "软件", 1, "国信软件有限公司", EnterpriseIntroductionActivity.class, "2007"},
                {101, "快餐", 1, "好味快餐", ServiceDetailActivity.class, "3002"},
                {102, "律师", 1, "正信律师事务所", BusinessServiceDetailActivity.class, "3005"},
                {103, "办公", 2, "文汇办公用品", ServiceDetailActivity.class, "3011"},
                {104, "便利", 2, "万家便利", ConvenienceShopDetailActivity.class, "3004"},
                {10, "园区", 10, "园区举办2024年度招商推介会", NewsInforActivity.class, "101"},
        };
        // Each case builds a new search screen with its own extra, so no state carries over
        // between cases.
        for (Object[] c : cases) {
            NewCommonSearchActivity search = Robolectric.buildActivity(NewCommonSearchActivity.class,
                    new Intent().putExtra("extra", (int) c[0])).setup().get();
            RecyclerView found = search(search, (String) c[1], (int) c[2]);
            click(found, (String) c[3]);
            Activity opened = next(search, ((Class<?>) c[4]).asSubclass(Activity.class));
            String id = opened.getIntent().getStringExtra("extra");
            // Detail screens carry the id either in "extra" or, when that is absent, in "extras";
            // the failure message names the case by its extra and key.
            assertEquals(c[0] + " " + c[1], c[5], id == null ? opened.getIntent().getStringExtra("extras") : id);
            waitForText(opened, (String) c[3]);
            // Only the extra 10 case fills a page of 10 rows. Its rows are checked for spans, and
            // scrolling to the tenth row, index 9, loads the next page, which adds 2 rows for 12.
            if ((int) c[0] == 10) {
                assertRowSpans(found);
                // scrolled to the end: the next page is appended
                found.scrollToPosition(9);
                waitForRows(search.getWindow().getDecorView(), R.id.search_app_layout_rv_list, 12);
            }
        }

        // an empty key searches everything; nothing found is told
        NewCommonSearchActivity search = Robolectric.buildActivity(NewCommonSearchActivity.class,
                new Intent().putExtra("extra", 0)).setup().get();
        // With extra 0, an empty key returns all three items of that category; an unknown key
        // returns none, and a toast says nothing was found.
        search(search, "", 3);
        search(search, "没有这个词", 0);
        waitForToast(search.getString(R.string.not_find_the_search_key));
    }
}
