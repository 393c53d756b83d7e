package com.renvono.sandao;

import android.os.Looper;
import android.widget.EditText;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.renvono.sandao.activity.LoginActivity;

import com.renvono.sandao.stub.StubServer;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.ApiWeb;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stub server runs in-process (or at the address the setting "sandao.server"
 * names) and the app's API.HOST / ApiWeb.host point at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        String root = System.getProperty("sandao.server");
        if (root == null) {
            server = StubServer.start(0, "stubs/server/data/seed.json");
            root = server.baseUrl().replaceAll("/cseteacher/$", "");
            System.setProperty("sandao.server", root);
        }
        pointAt(root);
    }

    /** The setting: API.HOST and ApiWeb.host from the stub server's root. */
    public static void pointAt(String root) {
        API.HOST = root + "/cseteacher/";
        ApiWeb.host = root + "/web/";
    }

    @AfterClass
    public static void stopServer() {
        EMClient.getInstance().logout(true, new EMCallBack() { // stops the chat client's polling
            public void onSuccess() {}
            public void onError(int code, String message) {}
            public void onProgress(int progress, String status) {}
        });
        if (server != null) {
            server.stop();
            server = null;
            System.clearProperty("sandao.server");
        }
    }

    /** Signs in through LoginActivity's login page, as a person does; returns once the app has moved on to MainActivity. */
    public static void signIn(String mobi, String passwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.seletFragmentByTag(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.et_phone_num)).setText(mobi);
        ((EditText) login.findViewById(R.id.et_password)).setText(passwd);
        login.findViewById(R.id.tv_loginbuttom).performClick();
        waitFor(login::isFinishing);
    }

    /** Runs the main looper (where loopj and the chat stub deliver) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}
