/*
 * Drives the fee payment form and the payment history with Robolectric against the backend reached
 * through backend(), checking both what the screens show and what the server holds afterwards.
 * Each test logs in first, then finds the history lists with list(history, n) and picks rows by
 * their amount text with row() from RepairTest. The payment gateway's answer is a static field, so
 * the one test that changes it restores it in finally. The delete-order test uses a fresh account
 * so that its three orders are the only unpaid rows it sees.
 */
package com.elroro.mobile.android.witsparkxls;

import static com.elroro.mobile.android.witsparkxls.RepairTest.gone;
import static com.elroro.mobile.android.witsparkxls.RepairTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elroro.mobile.android.witsparkxls.activity.MainActivity;
import com.elroro.mobile.android.witsparkxls.activity.PaymentHistoryActivity;
import com.elroro.mobile.android.witsparkxls.activity.PaymentServiceActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Electricity and water fees: an order, paid through the Alipay stand-in or WeChat, and the payment history. */
@Config(qualifiers = "h2000dp")
public class PaymentTest extends ParkTestBase {
    /**
     * Server query for one login's orders with payStatus 0. Tests search its raw JSON text for
     * quoted order ids such as "5006" or quoted amounts such as "22.0", so no JSON parsing is
     * involved.
     */
    private static final String UNPAID_ORDERS = "topUp/listApp.action?filter.payStatus=0&account.loginName=" + LOGIN_NAME;

    /**
     * Runs the flow from the home screen's fee entry. The unit field must equal the company name
     * in preferences, and the second amount button must fill 100.00. Paying with the gateway's
     * default answer ends in the cancelled toast, yet the order is still written and listed as
     * unpaid.
     */
    @Test
    public void electricityFeeByAlipayStaysUnpaid() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.home_fragment_layout_tv_fee_title).performClick();
        PaymentServiceActivity payment = next(main, PaymentServiceActivity.class);
        // All later lookups go through the form view returned for page 34, not the activity,
        // because the page-35 form uses the same field ids and an activity-wide findViewById could
        // return the wrong one.
        View form = page(payment, 34);
        assertEquals(prefs().getString("company_name_xls", "-"),
                text(form, R.id.payment_service_fragment_layout_et_payment_unit));
        type(form, R.id.payment_service_fragment_layout_et_payment_number, "E0034");
        form.findViewById(R.id.payment_service_fragment_layout_rb_money_second).performClick();
        assertEquals("100.00", text(form, R.id.payment_service_fragment_layout_et_payment_amount));
        form.findViewById(R.id.payment_service_fragment_layout_tv_pay).performClick();

        // the stand-in answers unpaid: not shown as paid, no history opened
        waitForToast("支付已取消");
        // A cancelled payment must leave the user on the form: the activity is not finishing and
        // no activity was started, so opening the history on any gateway answer would fail here.
        assertFalse(payment.isFinishing());
        assertNull(shadowOf(payment).getNextStartedActivity());
        payment.findViewById(R.id.common_head_layout_tv_right).performClick();
        PaymentHistoryActivity history = next(payment, PaymentHistoryActivity.class);
        // The form showed "100.00", but the history row formats the same amount as "￥100.0"; the
        // row also names the fee type, the unpaid state and Alipay as the method.
        View order = row(list(history, 38), "交易金额：￥100.0");
        assertTrue(texts(order).containsAll(Arrays.asList("电费缴费", "订单尚未支付", "支付方式：支付宝")));
    }

    /**
     * The default locale is set to Germany, where a decimal comma is usual, so formatting the
     * typed "7.5" through the locale would break the expected "￥7.5". Locale is JVM-wide, so the
     * old default is restored in finally, or later tests would inherit it.
     */
    @Test
    public void amountIsSentAsTypedWhateverTheDeviceLanguage() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            logIn();
            PaymentServiceActivity payment = Robolectric.setupActivity(PaymentServiceActivity.class);
            View form = page(payment, 34);
            type(form, R.id.payment_service_fragment_layout_et_payment_number, "E0077");
            type(form, R.id.payment_service_fragment_layout_et_payment_amount, "7.5");
            form.findViewById(R.id.payment_service_fragment_layout_tv_pay).performClick();
            waitForToast("支付已取消");
            payment.findViewById(R.id.common_head_layout_tv_right).performClick();
            // Only row()'s failure matters when no row carries the amount; its result is unused.
            row(list(next(payment, PaymentHistoryActivity.class), 38), "交易金额：￥7.5");
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * The right radio button must move the pager to item 1 before page 35 is used. The first pay
     * click has no amount and is refused at once, so lastToast() reads the toast without waiting.
     * The second click has 38.8, passes that check and reaches the WeChat check, which gives the
     * not-installed toast.
     */
    @Test
    public void waterFeeByWeChatNeedsAnAmountAndWeChat() throws Exception {
        logIn();
        PaymentServiceActivity payment = Robolectric.setupActivity(PaymentServiceActivity.class);
        payment.findViewById(R.id.payment_service_layout_rb_right).performClick();
        assertEquals(1, ((ViewPager) payment.findViewById(R.id.payment_service_layout_viewPager)).getCurrentItem());
        View form = page(payment, 35);
        type(form, R.id.payment_service_fragment_layout_et_payment_number, "W0012");
        form.findViewById(R.id.payment_service_fragment_layout_rb_weixin).performClick();
        form.findViewById(R.id.payment_service_fragment_layout_tv_pay).performClick();
        assertEquals("请输入缴费金额", lastToast());

        type(form, R.id.payment_service_fragment_layout_et_payment_amount, "38.8");
        form.findViewById(R.id.payment_service_fragment_layout_tv_pay).performClick();
        waitForToast("未安装微信，无法支付");
    }

    /**
     * Checks each of the lists keyed 36 to 39 against one known order: 300.0 credited, 50.0 paid
     * and awaiting credit, 200.0 unpaid, 80.0 refunded. The last two asserts prove that a row
     * appears only in its own list, so showing every order in every list would fail.
     */
    @Test
    public void historyListsOrdersByPayStatus() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.home_fragment_layout_ll_person_recharge_record).performClick();
        PaymentHistoryActivity history = next(main, PaymentHistoryActivity.class);
        assertTrue(texts(row(list(history, 36), "交易金额：￥300.0")).toString().contains("，已到账"));
        assertRowSpans(list(history, 36));
        assertTrue(texts(row(list(history, 37), "交易金额：￥50.0")).toString().contains("，已支付，等待到账"));
        assertTrue(texts(row(list(history, 38), "交易金额：￥200.0")).contains("订单尚未支付"));
        assertTrue(texts(row(list(history, 39), "交易金额：￥80.0")).toString().contains("的缴费已退款"));
        assertFalse(texts(list(history, 37)).contains("交易金额：￥200.0"));
        assertFalse(texts(list(history, 38)).contains("交易金额：￥50.0"));
    }

    /**
     * Pays the 66.6 order twice from its row, first with the default answer, which cancels, then
     * with resultStatus "9000", which the app reports as success. The app's success alone leaves
     * order 5006 in the payStatus 0 query. The test then sends the gateway's notify call itself,
     * after which a new history lists 66.6 under 37, not under 38, while 200.0 stays under 38.
     */
    @Test
    public void unpaidOrderShowsPaidOnlyOnceTheGatewaySaysSo() throws Exception {
        logIn();
        PaymentHistoryActivity history = Robolectric.setupActivity(PaymentHistoryActivity.class);
        RecyclerView unpaid = list(history, 38);
        row(unpaid, "交易金额：￥66.6").findViewById(R.id.payment_history_item_layout_tv_payment).performClick();
        waitForToast("支付已取消");

        // resultStatus is static, so without the reset in finally, every later test in the same
        // JVM would pay successfully.
        PayTask.resultStatus = "9000";
        try {
            row(unpaid, "交易金额：￥66.6").findViewById(R.id.payment_history_item_layout_tv_payment).performClick();
            waitForToast("支付成功");
        } finally {
            PayTask.resultStatus = "6001";
        }
        // The app doesn't tell the server; the gateway's notice (the order's notify_url) does.
        assertTrue(backend(UNPAID_ORDERS).contains("\"5006\""));
        backend("topUp/notifyApp.action?out_trade_no=5006&trade_status=TRADE_SUCCESS");
        // A new activity is started rather than reusing history, so the lists are loaded again
        // after the notice instead of keeping the rows fetched before it.
        PaymentHistoryActivity again = Robolectric.setupActivity(PaymentHistoryActivity.class);
        assertTrue(texts(row(list(again, 37), "交易金额：￥66.6")).toString().contains("，已支付，等待到账"));
        row(list(again, 38), "交易金额：￥200.0");
        assertFalse(texts(list(again, 38)).contains("交易金额：￥66.6"));
    }

    /**
     * The delete tap only shows the confirm dialog, and order 5005 is checked to still be on the
     * server before yes is pressed, so a request sent before confirming fails the test. After yes,
     * the row leaves the list asynchronously, hence waitFor with gone().
     */
    @Test
    public void deleteAsksFirst() throws Exception {
        logIn();
        PaymentHistoryActivity history = Robolectric.setupActivity(PaymentHistoryActivity.class);
        RecyclerView unpaid = list(history, 38);
        row(unpaid, "交易金额：￥77.7").findViewById(R.id.payment_history_item_layout_tv_del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定删除？"));
        assertTrue("not yet removed", backend(UNPAID_ORDERS).contains("\"5005\""));

        confirm.findViewById(R.id.check_confirm_dialog_layout_btn_yes).performClick();
        waitFor("the row removed", gone(unpaid, "交易金额：￥77.7"));
        assertFalse(backend(UNPAID_ORDERS).contains("\"5005\""));
    }

    /**
     * Makes unpaid orders of 11, 22 and 33 on a fresh account. Each round deletes whatever sits at
     * adapter position 0, recording its amount text first. After a removal the next row moves up
     * to position 0, so a delete bound to a stale position would remove a row that was not tapped.
     */
    @Test
    public void deletingTheTopRowTwiceDeletesTheRowsTapped() throws Exception {
        String name = freshAccount();
        for (int i = 1; i <= 3; i++) {
            backend("topUp/saveApp.action?account.loginName=" + name + "&topUp.type=E&topUp.topUpNo=E1&topUp.amount=" + 11 * i);
        }
        logIn(name, PASSWORD);
        RecyclerView unpaid = list(Robolectric.setupActivity(PaymentHistoryActivity.class), 38);
        // row() fails unless the 22.0 row is present, so the list holds its rows before position 0
        // is read.
        row(unpaid, "交易金额：￥22.0");
        List<String> deleted = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            View top = unpaid.findViewHolderForAdapterPosition(0).itemView;
            deleted.add(((TextView) top.findViewById(R.id.payment_history_item_layout_tv_money)).getText().toString());
            top.findViewById(R.id.payment_history_item_layout_tv_del).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.check_confirm_dialog_layout_btn_yes).performClick();
            // Waiting for the recorded amount to vanish before the next round keeps position 0 on
            // the new top row.
            waitFor("the row removed", gone(unpaid, deleted.get(i)));
        }
        String left = backend("topUp/listApp.action?filter.payStatus=0&account.loginName=" + name);
        for (int i = 1; i <= 3; i++) {
            String money = "交易金额：￥" + 11 * i + ".0";
            // For each amount, "was deleted" must equal "absent from the server". For example, i =
            // 2 gives the row text "交易金额：￥22.0" and the JSON token "22.0" in quotes.
            assertEquals(money, deleted.contains(money), !left.contains("\"" + 11 * i + ".0\""));
            assertEquals(money, deleted.contains(money), !texts(unpaid).contains(money));
        }
    }

    /**
     * setText fires the field's TextWatchers just as typing would, but without key events.
     */
    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Reads through the form view rather than the activity, because both pager pages share these
     * field ids.
     */
    private static String text(View form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }
}
