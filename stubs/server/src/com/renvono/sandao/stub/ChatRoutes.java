// Stand-in for the chat service (test only): accounts, message delivery and files behind the com.hyphenate stand-in in stubs/sdk.
package com.renvono.sandao.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Paths under "easemob/", fields as the SDK stand-in's EMClient posts them. A chat account is a teacher's or
 * parent's record with "easemob" true (made by user/easemob_reg); its password is the app's Md5Util.getPwdText(id),
 * the lowercase hex MD5 of the id. A failure's data is a code, the same numbers as com.hyphenate.EMError.
 * State: db "easemobSessions" {account: its latest login's session}, "easemobInbox" {account: [messages not
 * yet fetched]}. A group message goes to the members of the db "groups" record whose id is its "to".
 */
class ChatRoutes {
    static final int GENERAL_ERROR = 1, USER_NOT_FOUND = 4, USER_AUTHENTICATION_FAILED = 5,
            USER_LOGIN_ANOTHER_DEVICE = 6, USER_REMOVED = 7;

    static void register(StubServer s) {
        // username, password -> {session}
        s.route("easemob/login", req -> {
            String id = req.param("username");
            JSONObject u = AccountRoutes.user(s, id);
            if (u == null || !u.getBooleanValue("easemob")) throw new Fail("用户不存在", USER_NOT_FOUND);
            if (!Data.md5(id.getBytes(StandardCharsets.UTF_8)).equals(req.param("password"))) throw new Fail("密码错误", USER_AUTHENTICATION_FAILED);
            String session = String.valueOf(s.nextId());
            map(s, "easemobSessions").put(id, session);
            JSONObject d = new JSONObject();
            d.put("session", session);
            return d;
        });
        // username, session -> the messages waiting for this account (handed out once)
        s.route("easemob/poll", req -> {
            String id = signedIn(s, req);
            JSONArray pending = inbox(s, id);
            map(s, "easemobInbox").remove(id);
            return pending;
        });
        // username, session, msgId, type, chatType, to, msgTime, message | length, file -> the message as delivered
        s.route("easemob/send", req -> {
            String from = signedIn(s, req);
            JSONObject m = new JSONObject();
            for (String k : new String[]{"msgId", "type", "chatType", "to", "message"}) m.put(k, req.param(k));
            m.put("msgTime", Long.parseLong(req.param("msgTime")));
            if (req.param("length") != null) m.put("length", req.intParam("length", 0));
            m.put("from", from);
            m.put("userName", AccountRoutes.user(s, from).getString("name"));
            Req.Part f = req.file("file");
            if (f != null) m.put("remoteUrl", s.fileUrl(s.storeFile(f.bytes, f.filename)));
            for (String to : recipients(s, m)) inbox(s, to).add(m);
            return m;
        });
    }

    /** The account a request's username and session name, or Fail. */
    private static String signedIn(StubServer s, Req req) {
        String id = req.param("username");
        JSONObject u = AccountRoutes.user(s, id);
        if (u == null || !u.getBooleanValue("easemob")) throw new Fail("帐号已被移除", USER_REMOVED);
        if (!String.valueOf(req.param("session")).equals(map(s, "easemobSessions").getString(id)))
            throw new Fail("帐号在其他设备登录", USER_LOGIN_ANOTHER_DEVICE);
        return id;
    }

    /** A group message's members other than its sender, or the one account a message is for. */
    private static List<String> recipients(StubServer s, JSONObject m) {
        if (!"GroupChat".equals(m.getString("chatType"))) return Collections.singletonList(m.getString("to"));
        JSONObject g = s.find("groups", m.getString("to"));
        if (g == null) throw new Fail("群组不存在", GENERAL_ERROR);
        List<String> to = new ArrayList<>();
        for (Object id : g.getJSONArray("members"))
            if (!String.valueOf(id).equals(m.getString("from"))) to.add(String.valueOf(id));
        return to;
    }

    private static JSONArray inbox(StubServer s, String id) {
        JSONObject all = map(s, "easemobInbox");
        JSONArray a = all.getJSONArray(id);
        if (a == null) all.put(id, a = new JSONArray());
        return a;
    }

    private static JSONObject map(StubServer s, String key) {
        JSONObject o = s.db().getJSONObject(key);
        if (o == null) s.db().put(key, o = new JSONObject());
        return o;
    }
}
