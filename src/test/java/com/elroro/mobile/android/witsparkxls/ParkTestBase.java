package com.elroro.mobile.android.witsparkxls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.activity.ChoiceParkActivity;
import com.elroro.mobile.android.witsparkxls.activity.LoginActivity;
import com.elroro.mobile.android.witsparkxls.activity.MainActivity;
import com.elroro.mobile.android.witsparkxls.service.DownLoadService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ParkServer;

/**
 * What the tests share: the replacement backend on the port the run setting names, the intents the app
 * passes to startService handed to DownLoadService (Robolectric only records them), and idling the main
 * looper until a reply is shown.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ParkTestBase {
    public static final String LOGIN_NAME = "13800000000";
    public static final String PASSWORD = "123456";

    @BeforeClass
    public static void startBackend() throws Exception {
        ParkServer.start(Integer.getInteger("http.proxyPort"));
    }

    /** Delivers the intents the app passed to startService to the running DownLoadService. */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null
                    && DownLoadService.class.getName().equals(intent.getComponent().getClassName())) {
                HostApplication.downloads.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    /**
     * Logs the seed account in the way a user does: the launcher's first park, then the login screen.
     * Returns the MainActivity that login opens.
     */
    public static MainActivity logIn() throws Exception {
        ChoiceParkActivity choice = Robolectric.setupActivity(ChoiceParkActivity.class);
        choice.findViewById(R.id.choice_park_layout_tv_first_park).performClick();
        final LoginActivity login = next(choice, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_fragment_layout_et_name)).setText(LOGIN_NAME);
        ((EditText) login.findViewById(R.id.login_fragment_layout_et_password)).setText(PASSWORD);
        login.findViewById(R.id.login_fragment_layout_btn_login).performClick();
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return next(login, MainActivity.class);
    }

    /** The activity the given one started last, created and shown as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The text of the last toast shown, or null. */
    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper (and hands on started services) until the condition holds, for at most 15 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            runStartedServices();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** Waits until some shown text of the activity contains the given text. */
    public static void waitForText(final Activity activity, final String text) throws Exception {
        waitFor("\"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity.getWindow().getDecorView()).toString().contains(text);
            }
        });
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
