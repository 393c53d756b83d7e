/*
 * Shared helpers for the chat tests: sign in as one of two accounts, start screens with extras,
 * read the latest dialog, and bring up the main screen only once it has stored its contacts. The
 * other side of a conversation is played over HTTP: sendAs logs an account in through post and
 * sends a text, and post turns any reply whose stat is not 1 into a failed test. Group records are
 * written straight into the test server's "groups" list, so a test creates its group before
 * signing in and opening the screen that reads it.
 */
package com.renvono.sandao.chat;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvono.sandao.AppTest;
import com.renvono.sandao.BaseApplication;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.MainActivity;
import com.renvono.sandao.entity.singleInstanceEntity.NewsCount;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.GreenDaoUtil;
import com.renvono.sandao.utils.Md5Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** What the chat tests share: signing in, screens and their views, the other side of a chat, server groups. */
abstract class Chats extends AppTest {
    static void asLi() { // 102
        signIn("13800000002", "123456");
    }

    static void asWang() { // 101
        signIn("13800000001", "123456");
    }

    /** A screen started with extras (name, value, ...) as its callers give them. */
    static <T extends Activity> T open(Class<T> c, Object... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        // Extras come as name/value pairs, so an odd count fails on extras[k + 1]. Booleans and
        // Integers keep their type and every other value is cast to String, e.g. ("groupId", id,
        // "isOwner", true) gives a string extra and a boolean extra.
        for (int k = 0; k < extras.length; k += 2) {
            Object v = extras[k + 1];
            if (v instanceof Boolean) i.putExtra((String) extras[k], (boolean) v);
            else if (v instanceof Integer) i.putExtra((String) extras[k], (int) v);
            else i.putExtra((String) extras[k], (String) v);
        }
        // setup() takes the screen through create, start and resume, so its views exist when the
        // caller gets it.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static EditText dialogText(int id) {
        // Reads from the most recently shown dialog, so the click that opens the dialog must come
        // first.
        return (EditText) ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The main screen, once it has stored the contacts from contact/my. */
    static MainActivity main() {
        NewsCount.getInstance().setNum(0); // a fresh start: the test JVM keeps the app's statics between tests
        BaseApplication.openChatActivity = false;
        // Emptying the contact table makes the wait below see only the contacts this main screen
        // stores, not ones left by an earlier test.
        GreenDaoUtil.getInstance().getContactDao().deleteAll();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !GreenDaoUtil.getInstance().loadAllContact().isEmpty());
        return main;
    }

    /** The main screen on its contact tab (messages, contacts). */
    static MainActivity contactTab() {
        MainActivity main = main();
        main.findViewById(R.id.rlContact).performClick();
        waitFor(() -> main.findViewById(R.id.elvContact) != null);
        return main;
    }

    /** Another device: account id signs in to the chat service and sends a text to account to; gives its message id. */
    static String sendAs(String id, String to, String text) throws Exception {
        // The password is derived from the account id by Md5Util, and the session returned by
        // login is needed by the send call that follows.
        String session = post("easemob/login", "username", id, "password", Md5Util.getPwdText(id)).getString("session");
        // nanoTime keeps message ids distinct across calls, so a test can later mark exactly one
        // message read.
        String msgId = "m" + System.nanoTime();
        post("easemob/send", "username", id, "session", session, "msgId", msgId, "type", "TXT",
                "chatType", "Chat", "to", to, "msgTime", String.valueOf(System.currentTimeMillis()), "message", text);
        return msgId;
    }

    static JSONObject post(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        // Each pair is prefixed with '&' and the first one is cut off below, so ("a", "1", "b", "x
        // y") is sent as a=1&b=x+y. Keys go unencoded, and at least one pair is needed because
        // substring(1) fails on an empty form.
        for (int i = 0; i < kv.length; i += 2) form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(API.HOST + path).openConnection();
        // Enabling output makes the connection send the form as a POST body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.substring(1).getBytes(StandardCharsets.UTF_8));
        }
        // The "\\A" delimiter makes next() return the whole body as one token.
        JSONObject r = JSON.parseObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        // Callers get only the data object; any other stat fails the test with the path and the
        // full reply.
        if (r.getIntValue("stat") != 1) throw new AssertionError(path + ": " + r);
        return r.getJSONObject("data");
    }

    /** The messages the server holds for an account (JSON). */
    static String inbox(String id) {
        JSONObject all = server.db().getJSONObject("easemobInbox");
        // Gives "[]" both when no inbox map exists yet and when this account has no entry in it.
        return all == null || all.getJSONArray(id) == null ? "[]" : all.getJSONArray(id).toJSONString();
    }

    /** A discussion group on the server; returns its id. */
    static String group(String name, int owner, int... members) {
        JSONObject g = new JSONObject();
        // Ids come from the server's own counter, so they do not clash with seeded records; the
        // owner need not be among the members.
        g.put("id", server.nextId());
        g.put("name", name);
        g.put("owner", owner);
        JSONArray m = new JSONArray();
        for (int id : members) m.add(id);
        g.put("members", m);
        server.list("groups").add(g);
        return g.getString("id");
    }

    static JSONArray members(String groupId) {
        // Returns the server's live array, so assertions see removals and invites made through the
        // screens.
        return server.find("groups", groupId).getJSONArray("members");
    }
}
