/*
 * Feeds JPush payloads to PushProcessService and checks the activity it starts for each message
 * type, both by starting the service directly and through the broadcast declared in the manifest.
 * Payloads are JSON with messageType and id, and each started intent is built into an activity so
 * the test can wait for text loaded from the backend. sharesToEachTarget() serves both share
 * screens and reopens the dialog before every target, since each pick must close it.
 */
package com.elroro.mobile.android.witsparkxls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.elroro.mobile.android.witsparkxls.activity.BaseShareActivity;
import com.elroro.mobile.android.witsparkxls.activity.BaseShareFragmentActivity;
import com.elroro.mobile.android.witsparkxls.activity.EnterpriseAppealDetailActivity;
import com.elroro.mobile.android.witsparkxls.activity.NewsInforActivity;
import com.elroro.mobile.android.witsparkxls.activity.ParkNewsInforActivity;
import com.elroro.mobile.android.witsparkxls.activity.PaymentHistoryActivity;
import com.elroro.mobile.android.witsparkxls.activity.RepairServiceDetailActivity;
import com.elroro.mobile.android.witsparkxls.customview.ShareDialog;
import com.elroro.mobile.android.witsparkxls.entity.ShareEntity;
import com.elroro.mobile.android.witsparkxls.service.PushProcessService;

import java.lang.reflect.Field;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Push notifications open their screens; sharing goes to QQ and WeChat. */
public class PushShareTest extends ParkTestBase {

    /** A screen on BaseShareFragmentActivity, which no screen of the app extends. */
    public static class ShareHost extends BaseShareFragmentActivity {
        /**
         * Opens the inherited mShareDialog directly, since this host has no header button to tap.
         */
        void share() {
            mShareDialog.show();
        }
    }

    @Test
    public void eachPushTypeOpensItsScreen() throws Exception {
        logIn();
        // Types 2 and 3 both open the history and carry an empty id; the other types need an id
        // the backend knows, whose text the opened screen must show.
        Object[][] cases = {
                // messageType, id, screen, a text it shows
                {1, "6001", RepairServiceDetailActivity.class, "会议室空调不制冷"},
                {2, "", PaymentHistoryActivity.class, "交易金额："},
                {3, "", PaymentHistoryActivity.class, "交易金额："},
                {4, "", ParkNewsInforActivity.class, "园区举办2024年度招商推介会"},
                {5, "145", EnterpriseAppealDetailActivity.class, "食堂就餐排队时间长"},
        };
        for (Object[] c : cases) {
            // The service must start the activity during startCommand, so the application's queue
            // already holds the intent. NEW_TASK is required because a service has no activity
            // task to start into.
            Robolectric.buildService(PushProcessService.class, new Intent().putExtra(JPushInterface.EXTRA_EXTRA,
                    "{\"messageType\":\"" + c[0] + "\",\"id\":\"" + c[1] + "\"}")).create().startCommand(0, 1);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) c[2]).getName(), intent.getComponent().getClassName());
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            Activity screen = Robolectric.buildActivity(((Class<?>) c[2]).asSubclass(Activity.class), intent).setup().get();
            waitForText(screen, (String) c[3]);
        }
    }

    /** JPush's notification-opened broadcast reaches PushProcessService through the manifest. */
    @Test
    public void openedNotificationOpensTheScreenItNames() throws Exception {
        logIn();
        Application app = RuntimeEnvironment.getApplication();
        Object[][] cases = {
                {1, "6001", RepairServiceDetailActivity.class, "会议室空调不制冷"},
                {5, "145", EnterpriseAppealDetailActivity.class, "食堂就餐排队时间长"},
        };
        for (Object[] c : cases) {
            runStartedServices();
            String payload = "{\"messageType\":\"" + c[0] + "\",\"id\":\"" + c[1] + "\"}";
            // The package category and the JPush message permission must match the receiver
            // declared in the manifest, or nothing receives the broadcast and no service is
            // started.
            app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                    .putExtra(JPushInterface.EXTRA_EXTRA, payload), app.getPackageName() + ".permission.JPUSH_MESSAGE");
            idle();
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(PushProcessService.class.getName(), started.getComponent().getClassName());
            assertEquals(payload, started.getStringExtra(JPushInterface.EXTRA_EXTRA));
            // The receiver's intent is passed to the service unchanged, so the payload checked
            // above is the one the service reads.
            Robolectric.buildService(PushProcessService.class, started).create().startCommand(0, 1);
            Intent intent = shadowOf(app).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(((Class<?>) c[2]).asSubclass(Activity.class), intent).setup().get();
            waitForText(screen, (String) c[3]);
        }
    }

    /** Opens the share dialog and picks each target: the stand-ins answer, the screen shows it. */
    static void sharesToEachTarget(Runnable openDialog) {
        // targets and answers pair by index: both QQ targets must toast share_failed and both
        // WeChat targets not_install_weixin, and every pick must also close the dialog.
        int[] targets = {R.id.share_dialog_layout_tv_qq, R.id.share_dialog_layout_tv_qq_zone,
                R.id.share_dialog_layout_tv_weixin_friends, R.id.share_dialog_layout_tv_weixin_friends_circle};
        int[] answers = {R.string.share_failed, R.string.share_failed, R.string.not_install_weixin, R.string.not_install_weixin};
        for (int i = 0; i < targets.length; i++) {
            openDialog.run();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
            dialog.findViewById(targets[i]).performClick();
            assertEquals(RuntimeEnvironment.getApplication().getString(answers[i]), lastToast());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void shareButtonSharesTheTabsLinkToQqAndWeChat() throws Exception {
        logIn();
        NewsInforActivity policy = Robolectric.buildActivity(NewsInforActivity.class,
                new Intent().putExtra("extra", 0).putExtra("extras", "111")).setup().get();
        waitForText(policy, "关于支持科技型中小企业发展的若干政策");
        sharesToEachTarget(() -> policy.findViewById(R.id.common_head_layout_iv_right).performClick());
        // mShareEntity is read by reflection to check the link built from tab 0 and policy id 111.
        Field entity = BaseShareActivity.class.getDeclaredField("mShareEntity");
        entity.setAccessible(true);
        assertEquals("http://203.0.113.10:8080/ls/#/Main?state=OZcfgXq&id=111",
                ((ShareEntity) entity.get(policy)).getShareUrl());

        // Repeats the checks on BaseShareFragmentActivity through ShareHost, since no app screen
        // opens that base's dialog.
        ShareHost host = Robolectric.buildActivity(ShareHost.class).setup().get();
        sharesToEachTarget(host::share);
    }
}
