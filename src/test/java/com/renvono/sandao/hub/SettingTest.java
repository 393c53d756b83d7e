/*
 * Checks the settings screen's logout and cache clearing, the password change screen and the
 * feedback screen. Each test signs in first and builds the activity it needs afresh, then checks
 * toasts, finishing and the server's records.
 */
package com.renvono.sandao.hub;

import android.widget.*;
import com.alibaba.fastjson.*;
import com.renvono.sandao.*;
import com.renvono.sandao.activity.*;
import com.renvono.sandao.utils.*;
import org.junit.*;
import org.robolectric.*;
import java.io.*;
import java.nio.file.*;

import static com.renvono.sandao.hub.Hub.*;
import static org.junit.Assert.*;

/** Settings: clearing the cache, logging out; changing the password; feedback. */
public class SettingTest extends AppTest {

    static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void logoutClearsTheSignInAndOpensLogin() {
        signIn("13800000002", "123456");
        // The token is read before logging out, so the server can later be asked whether it still
        // maps to a user.
        String token = SharedUtil.getData(SharedKey.token, "").toString();
        SettingActivity s = settings();
        tap(s, R.id.tvLoginOut);
        confirm();
        assertTrue(s.isFinishing());
        opened(LoginActivity.class);
        assertEquals("", SharedUtil.getData(SharedKey.userId, ""));
        // The logout request is sent in the background, so the test waits until the server no
        // longer knows the old token.
        waitFor(() -> server.userOf(token) == null);
    }

    @Test
    public void cleaningEmptiesTheCache() throws Exception {
        signIn("13800000002", "123456");
        // A 300 × 1024 = 307,200-byte file in the cache directory makes sure the shown size is not
        // "0B" before cleaning.
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg").toPath(), new byte[300 * 1024]);
        SettingActivity s = settings();
        TextView size = s.findViewById(R.id.tv_cache_size);
        assertNotEquals("0B", size.getText().toString());
        tap(s, R.id.rlClean);
        toast("清除缓存 成功!");
        assertEquals("0B", size.getText().toString());
    }

    @Test
    public void changingThePasswordNeedsTheRightOldOne() {
        // Parent 201 has the password 123456. The old password 111111 is wrong, so the first try
        // must be refused and the screen must stay open.
        signIn("13900000001", "123456");
        ModifyPwdActivity p = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        type(p, R.id.etOldPwd, "111111");
        type(p, R.id.etNewPwd, "246810");
        type(p, R.id.etNewPwdAgain, "246810");
        tap(p, R.id.tvSure);
        toast("原密码错误");
        assertFalse(p.isFinishing());
        type(p, R.id.etOldPwd, "123456");
        tap(p, R.id.tvSure);
        toast("修改密码成功");
        assertTrue(p.isFinishing());
        assertEquals("246810", server.find("parents", 201).getString("passwd"));
    }

    @Test
    public void feedbackReachesTheServer() {
        signIn("13800000002", "123456");
        FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        type(f, R.id.etContent, "课程表能否显示教室?");
        tap(f, R.id.tvSure);
        toast("感谢您的反馈");
        assertTrue(f.isFinishing());
        // The feedback list is read at index 0, which relies on it being empty before this test.
        // The "uid" field must be 102, the id of the signed-in teacher.
        JSONObject sent = (JSONObject) server.list("feedbacks").get(0);
        assertEquals("课程表能否显示教室?", sent.getString("content"));
        assertEquals("102", sent.getString("uid"));
    }
}
