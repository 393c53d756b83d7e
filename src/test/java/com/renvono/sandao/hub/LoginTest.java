/*
 * Drives the login activity through the sign-in, register and forgot-password pages by tapping and
 * typing into its views, then checks the toasts, the stored preferences and the records on the
 * server. The `from`, `login` and `forget` helpers each build a fresh activity and leave it on a
 * given page, so each test starts from its own instance. `askCode` reads the SMS code from the
 * log, and `forget` uses it to finish a reset. The last test recreates the activity between steps
 * of the sign-in and collects uncaught exceptions from every thread.
 */
package com.renvono.sandao.hub;

import android.os.Looper;
import com.renvono.sandao.*;
import com.renvono.sandao.activity.*;
import com.renvono.sandao.utils.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import java.util.*;

import static org.junit.Assert.*;
import static com.renvono.sandao.hub.Hub.*;
import static org.robolectric.Shadows.shadowOf;

/** The login pages: signing in, registering with an invite code, resetting a forgotten password. */
public class LoginTest extends AppTest {

    /** LoginActivity's first page, then a tap on one of its buttons (登录 / 注册). */
    static LoginActivity from(int button) {
        // `setup()` takes the activity through create, start and resume, so its views exist before
        // the button is tapped.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(a, button);
        return a;
    }

    static LoginActivity login(String mobi, String passwd) {
        // `tv_login` switches to the sign-in page. The helper returns without waiting, so each
        // caller decides what outcome to wait for.
        LoginActivity a = from(R.id.tv_login);
        type(a, R.id.et_phone_num, mobi);
        type(a, R.id.et_password, passwd);
        tap(a, R.id.tv_loginbuttom);
        return a;
    }

    @Test
    public void firstSignInMakesTheChatAccountThenOpensMain() {
        LoginActivity a = login("13800000001", "123456");
        // The activity finishing marks the end of the whole sign-in chain, so the server and
        // preference checks below hold only after this wait.
        waitFor(a::isFinishing);
        // 13800000001 belongs to teacher 101. The flag on that record turning true shows the first
        // sign-in created the chat account.
        assertTrue(server.find("teachers", 101).getBooleanValue("easemob"));
        assertEquals("101", SharedUtil.getData(SharedKey.id, ""));
        opened(MainActivity.class);
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersReason() {
        LoginActivity a = login("13800000002", "654321");
        toast("密码错误");
        assertFalse(a.isFinishing());
        // An empty stored token shows that nothing of the refused sign-in was saved.
        assertEquals("", SharedUtil.getData(SharedKey.token, ""));
    }

    @Test
    public void unknownNumberIsToldToAskTheSchool() {
        login("13812345678", "123456");
        toast("该号码尚未导入,请联系所在学校");
    }

    @Test
    public void registerWithTheInviteCodeThenSignIn() {
        LoginActivity a = login("13800000003", "abc123");
        // This number is known, but the test expects a refusal that points to the register page
        // until it has used an invite code.
        toast("该号码尚未使用邀请码注册,请进入右上角注册页面注册");
        tap(a, R.id.tv_regist);
        type(a, R.id.et_phone_num, "13800000003");
        type(a, R.id.et_invite, "INV000");
        type(a, R.id.et_password, "abc123");
        type(a, R.id.et_password_again, "abc123");
        tap(a, R.id.tv_registbuttom);
        // The wrong code INV000 is refused while the activity stays open. The test then types
        // INV103 into the same field and taps again.
        toast("邀请码错误");
        type(a, R.id.et_invite, "INV103");
        tap(a, R.id.tv_registbuttom);
        toast("注册成功");
        // The password reaches teacher 103's record, which is the record this number maps to after
        // registering.
        assertEquals("abc123", server.find("teachers", 103).getString("passwd"));
        // back on the login page
        type(a, R.id.et_phone_num, "13800000003");
        type(a, R.id.et_password, "abc123");
        tap(a, R.id.tv_loginbuttom);
        waitFor(a::isFinishing);
        assertEquals("103", SharedUtil.getData(SharedKey.id, ""));
    }

    static String askCode(LoginActivity a, String mobi) {
        // The count is recorded before the tap, so a success toast left over from an earlier
        // request cannot satisfy the wait.
        int shown = ShadowToast.shownToastCount();
        tap(a, R.id.tv_getinvitecode);
        waitFor(() -> ShadowToast.shownToastCount() > shown && "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // The code is the last four characters of the newest SMSSDK log line that mentions the
        // number. A line ending in 0427 gives "0427". If no such line exists, `get()` throws
        // `NoSuchElementException`.
        String sms = ShadowLog.getLogsForTag("SMSSDK").stream().filter(l -> l.msg.contains(mobi))
                .reduce((x, y) -> y).get().msg;
        return sms.substring(sms.length() - 4);
    }

    /** The forget page: asks for the SMS code, which the SMS stand-in logs; the code and the new password. */
    static LoginActivity forget(String mobi, String passwd, boolean rightCode) {
        LoginActivity a = from(R.id.tv_login);
        tap(a, R.id.tv_forgetpw);
        type(a, R.id.et_phone_num, mobi);
        String code = askCode(a, mobi);
        // A wrong code is the right one plus one, wrapped to four digits: "0427" becomes "0428"
        // and "9999" becomes "0000". The wrong code is therefore never equal to the real one.
        type(a, R.id.et_invite, rightCode ? code : String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        type(a, R.id.et_password, passwd);
        type(a, R.id.et_password_again, passwd);
        tap(a, R.id.tv_finish);
        return a;
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        // 13900000002 is parent 202, which the `SharedKey.id` check below confirms after signing
        // in with the new password.
        forget("13900000002", "888888", true);
        toast("修改密码成功");
        signIn("13900000002", "888888");
        assertEquals("202", SharedUtil.getData(SharedKey.id, ""));
    }

    @Test
    public void aWrongSmsCodeChangesNothing() {
        forget("13900000001", "777777", false);
        toast("获取验证码 服务商出现错误");
        // Parent 201's password is still the 123456 it had before the failed reset.
        assertEquals("123456", server.find("parents", 201).getString("passwd"));
    }

    @Test
    public void aMistypedConfirmationIsRefusedAndASecondCodeResetsOnce() throws Exception {
        LoginActivity a = from(R.id.tv_login);
        tap(a, R.id.tv_forgetpw);
        type(a, R.id.et_phone_num, "13900000002");
        askCode(a, "13900000002");
        after(31000); // the countdown runs out, the code is asked again
        // The code typed is the one from the second request, so the reset has to accept the newer
        // code.
        type(a, R.id.et_invite, askCode(a, "13900000002"));
        type(a, R.id.et_password, "999999");
        type(a, R.id.et_password_again, "99999");
        tap(a, R.id.tv_finish);
        toast("两次输入密码不一致");
        // A mismatched confirmation must be refused in the app before any request changes the
        // server record.
        assertNotEquals("999999", server.find("parents", 202).getString("passwd"));
        // Counting starts after the refusal, so only toasts from the corrected attempt add to it.
        int shown = ShadowToast.shownToastCount();
        type(a, R.id.et_password_again, "999999");
        tap(a, R.id.tv_finish);
        toast("修改密码成功");
        // The pause and the idle give a second, duplicate reset time to show its own toast before
        // the count is compared.
        Thread.sleep(500);
        idle();
        assertEquals(shown + 1, ShadowToast.shownToastCount()); // changed once
        assertEquals("999999", server.find("parents", 202).getString("passwd"));
    }

    @Test
    public void turningTheScreenWhileTheChatLoginWaitsDoesNotCrash() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        // Collects uncaught exceptions from any thread, including background ones, instead of
        // letting them end the run. The old handler is put back in `finally`.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // This snapshot of existing threads lets the test join only the chat-login threads
            // that this sign-in starts.
            Set<Thread> earlier = Thread.getAllStackTraces().keySet();
            ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
            tap(c.get(), R.id.tv_login);
            type(c.get(), R.id.et_phone_num, "13800000002");
            type(c.get(), R.id.et_password, "123456");
            tap(c.get(), R.id.tv_loginbuttom);
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            boolean turned = false;
            // Runs at most 1000 rounds of 10 ms each, so the test gives up after about ten seconds
            // without a token.
            for (int i = 0; !turned && i < 1000; i++) { // the server answers between the app's steps; the chat login waits for it
                // Holding the server's monitor makes the one main-looper task and the token check
                // one step against any other code that also synchronizes on `server`.
                synchronized (server) {
                    if (!main.isIdle()) main.runOneTask();
                    if (!SharedUtil.getData(SharedKey.token, "").equals("")) {
                        // The activity is recreated as soon as a token is stored, that is, after
                        // the server has answered but while the chat login may still be pending.
                        c.recreate();
                        turned = true;
                    }
                }
                Thread.sleep(10);
            }
            assertTrue(turned);
            for (Thread t : Thread.getAllStackTraces().keySet()) // the chat login's callback has run
                if (t.getName().equals("EMClient-login") && !earlier.contains(t)) t.join();
            idle();
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
    }
}
