package com.elroro.mobile.android.witsparkxls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.elroro.mobile.android.witsparkxls.activity.ChoiceParkActivity;
import com.elroro.mobile.android.witsparkxls.activity.LoginActivity;
import com.elroro.mobile.android.witsparkxls.activity.MainActivity;
import com.elroro.mobile.android.witsparkxls.async.SingleRequestQueue;
import com.elroro.mobile.android.witsparkxls.service.DownLoadService;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ParkServer;

/**
 * What the tests share: the replacement backend on the port the run setting names, the intents the app
 * passes to startService handed to DownLoadService (Robolectric only records them), idling the main
 * looper until a reply is shown, and no request of the app's Volley queue left in flight for the next test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ParkTestBase {
    public static final String LOGIN_NAME = "13800000000";
    public static final String PASSWORD = "123456";

    /** Requests on the app's Volley queue not yet delivered and AsyncTasks not yet done. */
    protected final AtomicInteger busy = new AtomicInteger();
    /** Requests the app has put on its Volley queue: a load past the end may be asked and answered within one idle. */
    protected final AtomicInteger asked = new AtomicInteger();
    private final RequestQueue.RequestEventListener requests = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
            asked.incrementAndGet();
            busy.incrementAndGet();
        } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
            busy.decrementAndGet();
        }
    };

    @BeforeClass
    public static void startBackend() throws Exception {
        ParkServer.start(Integer.getInteger("http.proxyPort"));
    }

    /**
     * Each test's clock starts anew, but AnimationUtils keeps, per thread, the latest time it reported; left
     * from an earlier test, that time holds a new test's animations (a smooth scroll) still. Forgotten here.
     */
    @Before
    public void forgetAnimationTime() {
        ((ThreadLocal<?>) ReflectionHelpers.getStaticField(AnimationUtils.class, "sAnimationState")).remove();
    }

    /** Counts the requests in flight and the AsyncTasks (the replies' parsing; the app runs each on a thread of its own). */
    @Before
    public void countWork() {
        SingleRequestQueue.getInstance().addRequestEventListener(requests);
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            busy.incrementAndGet();
            new Thread(() -> {
                try {
                    task.run();
                } finally {
                    busy.decrementAndGet();
                }
            }).start();
        });
    }

    /** A reply still in flight would land in the next test's setup: this test takes it. */
    @After
    public void drainRequests() throws Exception {
        settle("the requests in flight");
        SingleRequestQueue.getInstance().removeRequestEventListener(requests);
    }

    /** Idles the main looper until the counted work is done and nothing it started is left. */
    protected void settle(String what) throws Exception {
        waitFor(what, () -> {
            if (busy.get() > 0) {
                return false;
            }
            idle();
            return busy.get() == 0;
        });
    }

    /** The replacement backend's reply to a route, asked as the app asks (through the run setting's proxy). */
    public static String backend(String route) throws IOException {
        return backend(route, null);
    }

    /** The same, POSTing the form if one is given. */
    public static String backend(String route, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10:8080/zhyq/" + route).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers a new login name (password PASSWORD, role "U") with the backend and returns it. */
    public static String freshAccount() throws IOException {
        String name = "139" + (10000000 + new Random().nextInt(90000000));
        backend("account/registerApp.action?account.mainId=1021&account.password=" + PASSWORD + "&account.loginName=" + name);
        return name;
    }

    /** The app's SharedPreferences "WitsPark". */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("WitsPark", Context.MODE_PRIVATE);
    }

    /** The device's MediaStore: lists these pictures and, asked to scan a file, answers with its Uri. */
    public static void mediaStore(final File... pictures) {
        ContentProviderController.of(new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                for (File picture : pictures) {
                    cursor.addRow(new Object[] {picture.getPath()});
                }
                return cursor;
            }

            @Override
            public Bundle call(String method, String path, Bundle extras) {
                Bundle scanned = new Bundle();
                scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                return scanned;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        }).create(MediaStore.AUTHORITY);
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
        return logIn(LOGIN_NAME, PASSWORD);
    }

    /** Logs the given account in the same way. */
    public static MainActivity logIn(String name, String password) throws Exception {
        final LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.login_fragment_layout_et_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_fragment_layout_et_password)).setText(password);
        login.findViewById(R.id.login_fragment_layout_btn_login).performClick();
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return next(login, MainActivity.class);
    }

    /** The launcher's first park opens the login screen. */
    public static LoginActivity openLogin() {
        ChoiceParkActivity choice = Robolectric.setupActivity(ChoiceParkActivity.class);
        choice.findViewById(R.id.choice_park_layout_tv_first_park).performClick();
        return next(choice, LoginActivity.class);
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

    /** The tel: number of the call the activity started last. */
    public static String called(Activity activity) {
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getData().getSchemeSpecificPart();
    }

    /** Steps a test takes while the app's HTTP goes to a server of the test's own. */
    protected interface Steps {
        void run() throws Exception;
    }

    /**
     * Runs the steps with the run setting pointed at a server of the test's own, which answers every
     * route with the handler, then points it back at the replacement backend.
     */
    protected static void withServer(HttpHandler handler, Steps steps) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            steps.run();
        } finally {
            System.setProperty("http.proxyPort", port);
            server.stop(0);
        }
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

    /** Waits until the last toast shown is the text. */
    public static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, () -> text.equals(lastToast()));
    }

    /** Waits until the list (by id) under the view holds that many rows. */
    public static RecyclerView waitForRows(View parent, int id, final int rows) throws Exception {
        final RecyclerView view = parent.findViewById(id);
        waitFor(rows + " rows", () -> view.getAdapter() != null && view.getAdapter().getItemCount() == rows);
        return view;
    }

    /** The screen's common list. */
    public static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.common_list_layout_rv_list);
    }

    /** The common list of the pager's tab ("extra"). */
    public static RecyclerView list(FragmentActivity activity, int tab) {
        return page(activity, tab).findViewById(R.id.common_list_layout_rv_list);
    }

    /** Checks that a laid-out row of the list, with its divider, is as wide as the list (the adapters inflate rows without a parent). */
    public static void assertRowSpans(RecyclerView list) throws Exception {
        waitFor("a row laid out", () -> list.getChildCount() > 0 && list.getChildAt(0).getWidth() > 0);
        assertEquals("a row as wide as its list", list.getWidth() - list.getPaddingLeft() - list.getPaddingRight(),
                list.getLayoutManager().getDecoratedMeasuredWidth(list.getChildAt(0)));
    }

    /** Waits until the screen's common list holds that many rows. */
    public static RecyclerView waitForRows(Activity activity, int rows) throws Exception {
        return waitForRows(activity.getWindow().getDecorView(), R.id.common_list_layout_rv_list, rows);
    }

    /** The view of the pager's fragment for this tab ("extra"). */
    public static View page(FragmentActivity activity, int tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("extra") == tab) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The HTML the WebView was last given. */
    public static String html(Activity activity, int webView) {
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadDataWithBaseURL().data;
    }

    /** Clicks the row (or its nearest clickable parent) showing the text. */
    public static void click(View root, String text) {
        View view = find(root, text);
        assertTrue("no \"" + text + "\"", view != null);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
