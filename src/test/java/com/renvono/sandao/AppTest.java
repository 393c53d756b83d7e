/*
 * Shared base for the app's Robolectric tests. Before each test class it points the app's API and
 * web hosts at a stub server. It starts one in-process unless a system property already names a
 * root. Afterwards it logs the chat client out and stops any server it started. Helpers drive the
 * UI as a person would and run the main looper so network replies and posted work are delivered;
 * waitFor polls a condition with a ten-second limit. Other helpers read views, the latest toast,
 * dialog and started intent, and reach the stub server's routes.
 */
package com.renvono.sandao;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.renvono.sandao.activity.LoginActivity;

import com.renvono.sandao.stub.Route;
import com.renvono.sandao.stub.StubServer;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.ApiWeb;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stub server runs in-process (or at the address the setting "sandao.server"
 * names) and the app's API.HOST / ApiWeb.host point at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Set only when this class started the server. It is null when an outside root was given, so
     * stopServer leaves that server running.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // A root given from outside skips starting a server. Otherwise the started server's root
        // is put in the property until stopServer clears it.
        String root = System.getProperty("sandao.server");
        if (root == null) {
            server = StubServer.start(0, "stubs/server/data/seed.json");
            // Strips a trailing "/cseteacher/" from the base URL to get the root, because pointAt
            // appends that suffix again.
            root = server.baseUrl().replaceAll("/cseteacher/$", "");
            System.setProperty("sandao.server", root);
        }
        pointAt(root);
    }

    /** The setting: API.HOST and ApiWeb.host from the stub server's root. */
    public static void pointAt(String root) {
        // Static fields, so every later request in the JVM uses these hosts until pointAt is
        // called again.
        API.HOST = root + "/cseteacher/";
        ApiWeb.host = root + "/web/";
    }

    @AfterClass
    public static void stopServer() {
        // Runs whether or not this class started the server.
        EMClient.getInstance().logout(true, new EMCallBack() { // stops the chat client's polling
            public void onSuccess() {}
            public void onError(int code, String message) {}
            public void onProgress(int progress, String status) {}
        });
        if (server != null) {
            server.stop();
            server = null;
            // Clearing the property lets the next test class start a fresh server instead of
            // pointing at this stopped one.
            System.clearProperty("sandao.server");
        }
    }

    /** Signs in through LoginActivity's login page, as a person does; returns once the app has moved on to MainActivity. */
    public static void signIn(String mobi, String passwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Selects page 1 of the login screen and runs pending main-looper work before typing into
        // it.
        login.seletFragmentByTag(1);
        idle();
        type(login, R.id.et_phone_num, mobi);
        type(login, R.id.et_password, passwd);
        login.findViewById(R.id.tv_loginbuttom).performClick();
        // LoginActivity finishing is the sign that the app has moved on. waitFor fails the test if
        // this has not happened within ten seconds.
        waitFor(login::isFinishing);
    }

    /** Runs the main looper (where loopj and the chat stub deliver) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Ten-second limit. Each round idles the looper and then sleeps 20 ms, so replies from
        // background threads can be posted in between.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle and check after the loop, so a condition met on the final round still
        // passes and a real timeout fails with "timed out waiting".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Runs what is due on the main looper (where taps and dialogs hand on their work). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main thread (screens that load or act after a delay). */
    public static void after(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the latest dialog's positive button (the dialog hands the click on through the main looper). */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits till the latest toast says text. */
    public static void toast(String text) {
        // Only the latest toast is compared, so an earlier toast with this text does not count.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The stub server's endpoint for path: to wrap it, and to put it back. */
    @SuppressWarnings("unchecked")
    public static Route route(String path) throws Exception {
        // Reads StubServer's private routes map by reflection. It returns the Route object held in
        // the map, or null when path is not an exact key.
        Field f = StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        return ((Map<String, Route>) f.get(server)).get(path);
    }

    /** How many lines the app has logged that hold text (a reply's body, a screen's note that its reply came). */
    public static long logged(String text) {
        // Lines with a null message are skipped. Each line counts once, however often text appears
        // in it.
        return ShadowLog.getLogs().stream().filter(l -> l.msg != null && l.msg.contains(text)).count();
    }

    /** The screen the app asked to open next (activities and the application share one queue), or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen the app asked to open next: asserts which one, gives its intent. */
    public static Intent opened(Class<?> screen) {
        Intent next = next();
        // Compares class names so that a missing intent fails with null as the actual value rather
        // than a NullPointerException.
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** What a person reads in a view: the texts shown in it, each followed by "|". */
    public static String text(View v) {
        // Invisible and gone views, and everything inside them, contribute nothing.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Any TextView subclass, such as a Button or EditText, is read as text and not searched
        // further.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    public static String text(View v, int id) {
        // Reads the text even when the view is hidden, unlike text(View).
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Row i of a list as its adapter draws it. */
    public static View row(AdapterView<?> list, int i) {
        // Builds a fresh row with no recycled view, so it reflects the adapter's current data
        // rather than what the list has on screen.
        return list.getAdapter().getView(i, null, list);
    }

    /** Scrolls the list to its end, stops there and lets ms pass (the list then asks for its next page). */
    public static void scrollToEnd(ListView lv, int ms) {
        lv.setSelection(lv.getCount() - 1);
        idle();
        // No real fling happens, so the idle scroll state is reported straight to the list's
        // scroll listener; after(ms) then runs the delayed work.
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        after(ms);
    }
}
