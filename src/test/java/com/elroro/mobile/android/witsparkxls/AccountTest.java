/*
 * Robolectric tests that drive the account screens (login, the WeChat and QQ callbacks,
 * registration, SMS password reset, the completion page and session expiry) against the stub
 * ParkServer. Each test types into fields and clicks. It then waits for a toast, for the screen to
 * finish or for the next started activity, using helpers the class inherits from ParkTestBase, and
 * checks what landed in the shared preferences. The two reset tests change the password of one
 * seed account, each to a fresh nanoTime-based value, so they pass in either order and on rerun.
 */
package com.elroro.mobile.android.witsparkxls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.elroro.mobile.android.witsparkxls.activity.ChoiceParkActivity;
import com.elroro.mobile.android.witsparkxls.activity.ForgetPasswordActivity;
import com.elroro.mobile.android.witsparkxls.activity.LoginActivity;
import com.elroro.mobile.android.witsparkxls.activity.MainActivity;
import com.elroro.mobile.android.witsparkxls.activity.PasswordSettingActivity;
import com.elroro.mobile.android.witsparkxls.activity.RegisterCompleteActivity;
import com.elroro.mobile.android.witsparkxls.activity.RepairServiceMineActivity;
import com.elroro.mobile.android.witsparkxls.async.SingleRequestQueue;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.entity.UserEntity;
import com.elroro.mobile.android.witsparkxls.fragment.LoginFragment;
import com.elroro.mobile.android.witsparkxls.presenter.ForgetPasswordPresenter;
import com.elroro.mobile.android.witsparkxls.presenter.LoginPresenter;
import com.elroro.mobile.android.witsparkxls.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ParkServer;

/** Account: log in (password, WeChat, QQ), register, reset a forgotten password, the done page, session expiry. */
public class AccountTest extends ParkTestBase {
    /** The seed account whose password the reset tests change (phone = login name). */
    private static final String RESET_PHONE = "13900000001";

    /**
     * Sets the text straight into the EditText found by id, where the click handlers read it, so
     * no key events are needed.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The code the SMS route issues after the click (not one it issued before). */
    private static String newSmsCode(Runnable click) throws Exception {
        // Reads the current code before clicking so the wait below can tell a newly issued code
        // from a stale one. When none was issued yet, old is null and any new code differs from
        // it.
        String old = ParkServer.smsCode(RESET_PHONE);
        click.run();
        waitFor("SMS code", () -> ParkServer.smsCode(RESET_PHONE) != null
                && !ParkServer.smsCode(RESET_PHONE).equals(old));
        return ParkServer.smsCode(RESET_PHONE);
    }

    @Test
    public void logInWithPasswordSavesTheAccount() throws Exception {
        // Checks the screen's validation order: an empty phone is reported first, then an empty
        // password. A wrong password is reported only after the server answers, and the screen
        // stays open.
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_fragment_layout_btn_login).performClick();
        assertEquals("请输入手机号", lastToast());
        type(login, R.id.login_fragment_layout_et_name, LOGIN_NAME);
        login.findViewById(R.id.login_fragment_layout_btn_login).performClick();
        assertEquals("请输入密码", lastToast());
        type(login, R.id.login_fragment_layout_et_password, "wrong-password");
        login.findViewById(R.id.login_fragment_layout_btn_login).performClick();
        waitForToast("账号或密码错误");
        assertFalse(login.isFinishing());

        // Clearing the account Realm first means the UserEntity found below can only have been
        // written by this login.
        WitsParkApplication.getInstance().clearAccountRealm();
        assertNotNull(logIn());
        // The seed account's id, login name, password and company are saved under keys with the
        // _xls suffix.
        assertEquals("1", prefs().getString("user_id_xls", null));
        assertEquals(LOGIN_NAME, prefs().getString("user_login_name_xls", null));
        assertEquals(PASSWORD, prefs().getString("user_password_xls", null));
        assertEquals("2007", prefs().getString("company_id_xls", null));
        Realm realm = WitsParkApplication.getInstance().getAccountsRealm();
        assertEquals("李明", realm.where(UserEntity.class).equalTo("accountId", "1").findFirst().getNickname());
        realm.close();
    }

    @Test
    public void weChatAndQqLogIn() throws Exception {
        // On the test device neither client answers: the WeChat button reports that it isn't
        // installed and the QQ one that login failed.
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_fragment_layout_tv_weixin).performClick();
        assertEquals("未安装微信", lastToast());
        login.findViewById(R.id.login_fragment_layout_tv_qq).performClick();
        assertEquals("登录失败", lastToast());

        // What the QQ listener does with the user's info once QQ answers: the server account is the openId's.
        String openId = "qq" + System.nanoTime();
        LoginFragment fragment = (LoginFragment) login.getSupportFragmentManager().findFragmentByTag("login");
        // Calls the presenter directly with what the QQ listener would pass; the nanoTime openId
        // gives a login name that no earlier run has used.
        new LoginPresenter(login, fragment).requestOtherLogin(true, "小王", openId, "token", "", "2");
        waitFor("third-party login", login::isFinishing);
        next(login, MainActivity.class);
        // The openId becomes the saved login name and the QQ nickname the saved user name.
        assertEquals(openId, prefs().getString("user_login_name_xls", null));
        assertEquals("小王", prefs().getString("user_name_xls", null));
    }

    @Test
    public void weChatCallbackHandsOnTheLoginCodeAndShowsTheShareResult() {
        // The login screens of earlier tests are still registered with the process's LocalBroadcastManager: a new one here.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        openLogin();
        // The open login screen asks WeChat for a token with the code. WeChat's server isn't here: the request stops at the queue.
        List<String> toWeChat = new ArrayList<String>();
        // Cancels each request to the WeChat API as it is queued and keeps its URL, so the test
        // can check what would have been sent.
        RequestQueue.RequestEventListener stop = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().startsWith("https://api.weixin.qq.com/")) {
                toWeChat.add(request.getUrl());
                request.cancel();
            }
        };
        SingleRequestQueue.getInstance().addRequestEventListener(stop);
        // An auth response in the form the entry activity reads: type SendAuth, the code and the
        // login state. The activity finishes at once.
        Bundle auth = new Bundle();
        auth.putInt(BaseResp.KEY_TYPE, SendAuth.TYPE);
        auth.putString(SendAuth.Resp.KEY_CODE, "wx-code");
        auth.putString(SendAuth.Resp.KEY_STATE, "login_by_weixin");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(auth)).setup().get();
        assertTrue(entry.isFinishing());
        // Idling lets the entry activity's hand-off reach the open login screen and lets its token
        // request be queued before the listener is removed. Removing the listener leaves later
        // requests unaffected.
        idle();
        SingleRequestQueue.getInstance().removeRequestEventListener(stop);
        assertEquals(1, toWeChat.size());
        // The trailing & shows the code was sent whole as one parameter, not as the prefix of a
        // longer value.
        assertTrue(toWeChat.get(0), toWeChat.get(0).contains("code=wx-code&"));

        Bundle share = new Bundle();
        // A response of another type with ERR_OK is shown as a successful share.
        share.putInt(BaseResp.KEY_TYPE, 2);
        share.putInt(BaseResp.KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(share)).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals("分享成功", lastToast());
    }

    @Test
    public void registerChecksTheFormThenLogsIn() throws Exception {
        LoginActivity login = openLogin();
        // Switches the login screen to its register tab; idle lets the fragment's views appear
        // before they are typed into.
        login.findViewById(R.id.login_activity_layout_rb_register).performClick();
        idle();
        String name = "user" + System.nanoTime();
        type(login, R.id.register_fragment_layout_et_name, name);
        // Five characters fail the length check before the two passwords are compared; six is the
        // fewest accepted.
        type(login, R.id.register_fragment_layout_et_password, "12345");
        login.findViewById(R.id.register_fragment_layout_btn_register).performClick();
        assertEquals("密码最少包含6个字符", lastToast());
        type(login, R.id.register_fragment_layout_et_password, "123456");
        type(login, R.id.register_fragment_layout_et_confirm_password, "123465");
        login.findViewById(R.id.register_fragment_layout_btn_register).performClick();
        assertEquals("两次输入的密码不一致", lastToast());
        // With a valid, matching form, an existing login name is turned down by the server rather
        // than by the form.
        type(login, R.id.register_fragment_layout_et_name, LOGIN_NAME);
        type(login, R.id.register_fragment_layout_et_confirm_password, "123456");
        login.findViewById(R.id.register_fragment_layout_btn_register).performClick();
        waitForToast("该账号已注册");

        type(login, R.id.register_fragment_layout_et_name, name);
        type(login, R.id.register_fragment_layout_et_password, "123456 "); // spaces around both are dropped
        type(login, R.id.register_fragment_layout_et_confirm_password, "123456 ");
        login.findViewById(R.id.register_fragment_layout_btn_register).performClick();
        waitFor("register", login::isFinishing);
        next(login, MainActivity.class);
        assertEquals(name, prefs().getString("user_login_name_xls", null));
        assertEquals("123456", prefs().getString("user_password_xls", null));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_fragment_layout_tv_forget_password).performClick();
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        type(forget, R.id.forget_password_layout_et_phone, RESET_PHONE);
        TextView getCode = forget.findViewById(R.id.forget_password_layout_tv_getcode);
        String code = newSmsCode(getCode::performClick);
        // Right after the click the button counts down from 120 seconds and reads 120s or 119s,
        // depending on whether a tick already ran. Three idle seconds later it reads 117s or 116s.
        assertTrue(getCode.getText().toString().matches("1(19|20)s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(getCode.getText().toString().matches("11[67]s"));
        getCode.performClick(); // still counting: no second code
        assertTrue(getCode.getText().toString().matches("11[67]s"));

        String password = "p" + System.nanoTime();
        type(forget, R.id.forget_password_layout_et_password, password);
        // The right code with a digit appended must be rejected by the server before the right one
        // is accepted.
        type(forget, R.id.forget_password_layout_et_code, code + "0");
        forget.findViewById(R.id.forget_password_layout_btn_next_step).performClick();
        waitForToast("验证码错误");
        type(forget, R.id.forget_password_layout_et_code, code);
        forget.findViewById(R.id.forget_password_layout_btn_next_step).performClick();
        waitForToast("密码重置成功");
        // Logging in with the new password proves the reset reached the server.
        assertNotNull(logIn(RESET_PHONE, password));
    }

    @Test
    public void passwordSettingSetsThePasswordForTheRegisteredPhone() throws Exception {
        ForgetPasswordActivity forget = Robolectric.setupActivity(ForgetPasswordActivity.class);
        type(forget, R.id.forget_password_layout_et_phone, RESET_PHONE);
        // The register check the forget screen's presenter offers; a registered phone opens the setting screen.
        new ForgetPasswordPresenter(forget, forget).requstIsRegister(RESET_PHONE);
        waitFor("register check", () -> shadowOf(forget).peekNextStartedActivity() != null);
        PasswordSettingActivity setting = next(forget, PasswordSettingActivity.class);
        // A registered phone makes the forget screen start the setting screen, which shows that
        // phone in its text.
        assertTrue(texts(setting.getWindow().getDecorView()).contains(RESET_PHONE));

        String code = newSmsCode(setting.findViewById(R.id.password_setting_layout_btn_get_code)::performClick);
        String password = "s" + System.nanoTime();
        type(setting, R.id.password_setting_layout_et_code, code);
        type(setting, R.id.password_setting_layout_et_password, password);
        type(setting, R.id.password_setting_layout_et_confirm_password, password);
        setting.findViewById(R.id.password_setting_layout_btn_commit).performClick();
        waitFor("password set", setting::isFinishing);
        // Committing a valid code and matching passwords finishes the screen with RESULT_OK, and
        // the new password then works for login.
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertNotNull(logIn(RESET_PHONE, password));
    }

    @Test
    public void completePageCountsDownToLogin() throws Exception {
        // Extra 28 shows the registration page, which counts down on its own to 0 and then starts
        // login. Extra 29 below shows the reset page, where the button starts login.
        RegisterCompleteActivity done = Robolectric.buildActivity(RegisterCompleteActivity.class,
                new Intent().putExtra("extra", 28)).setup().get();
        assertTrue(texts(done.getWindow().getDecorView()).contains("注册成功"));
        waitFor("countdown", () -> shadowOf(done).peekNextStartedActivity() != null);
        assertEquals("0", ((TextView) done.findViewById(R.id.register_complete_layout_tv_time)).getText().toString());
        next(done, LoginActivity.class);

        RegisterCompleteActivity reset = Robolectric.buildActivity(RegisterCompleteActivity.class,
                new Intent().putExtra("extra", 29)).setup().get();
        assertTrue(texts(reset.getWindow().getDecorView()).containsAll(Arrays.asList("重置密码", "密码设置成功")));
        reset.findViewById(R.id.register_complete_layout_btn_immediatelogin).performClick();
        next(reset, LoginActivity.class);
    }

    @Test
    public void replyOf401SendsToTheParkChoice() throws Exception {
        // A user id paired with a login name the server doesn't know makes the screen's first
        // request come back 401.
        prefs().edit().putString("user_id_xls", "1").putString("user_login_name_xls", "gone" + System.nanoTime()).commit();
        RepairServiceMineActivity screen = Robolectric.setupActivity(RepairServiceMineActivity.class);
        waitFor("expiry", screen::isFinishing);
        assertEquals("登录已失效，请重新登录", lastToast());
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChoiceParkActivity.class.getName(), intent.getComponent().getClassName());
        // Expiry clears the stored account and opens the park choice with CLEAR_TOP set.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(prefs().contains("user_id_xls"));
    }
}
