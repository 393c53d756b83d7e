// Stand-in for the app's backend (test only): account endpoints (user/*, relation/teacher, file/upload).
package com.renvono.sandao.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Accounts are the records of db "teachers" (type 1) and "parents" (type 3): id, mobi, passwd, cert (registered),
 * invite (while unregistered), avatar (a stored file id). Chat accounts (for ChatRoutes): a record whose
 * "easemob" is true has one, with the id as user name and Md5Util.getPwdText(id) as password.
 */
class AccountRoutes {
    /**
     * PNG bytes of the generated default avatar. defaultAvatar() builds them on first use and then
     * returns the same array.
     */
    private static byte[] defaultAvatar;

    /**
     * Each route lambda returns the data for its path or throws Fail. The routes share the account
     * records in s, so a change made by one is seen by the next request.
     */
    static void register(StubServer s) {
        s.route("user/valid", req -> {
            JSONObject u = byMobi(s, req.param("mobi"));
            JSONObject d = new JSONObject();
            // A number that exists but has no chat account fails, and the failure carries the
            // record's id so the client can call user/easemob_reg with it. An unknown number does
            // not fail and gives exists false and cert false.
            if (u != null && !u.getBooleanValue("easemob")) { // 先注册聊天账号
                d.put("id", u.get("id"));
                throw new Fail("未注册聊天账号", d);
            }
            d.put("exists", u != null);
            d.put("cert", u != null && u.getBooleanValue("cert"));
            return d;
        });
        s.route("user/easemob_reg", req -> {
            // Sets the flag that ChatRoutes checks on login and on every chat request. Calling it
            // again changes nothing.
            Data.need(user(s, req.param("id")), "用户不存在").put("easemob", true);
            return null;
        });
        s.route("user/signin", req -> {
            JSONObject u = Data.need(byMobi(s, req.param("mobi")), "该号码尚未导入,请联系所在学校");
            String pwd = req.param("passwd");
            // Sending an invite parameter picks registration. The checks run in this order:
            // already registered, wrong code, then passwords that are empty or differ. Removing
            // invite means a second attempt with the same code stops at the cert check.
            // Registration then falls through to the token step, so it also signs the user in.
            if (req.param("invite") != null) { // 邀请码注册
                if (u.getBooleanValue("cert")) throw new Fail("该号码已注册,请直接登录");
                if (!req.param("invite").equals(u.getString("invite"))) throw new Fail("邀请码错误");
                if (pwd == null || pwd.isEmpty() || !pwd.equals(req.param("repasswd"))) throw new Fail("两次输入密码不一致");
                u.put("passwd", pwd);
                u.put("cert", true);
                u.remove("invite");
            } else {
                // Without an invite the number must be registered, and a missing passwd never
                // matches.
                if (!u.getBooleanValue("cert")) throw new Fail("该号码尚未注册");
                if (pwd == null || !pwd.equals(u.getString("passwd"))) throw new Fail("密码错误");
            }
            JSONObject d = new JSONObject();
            d.put("token", s.signIn(u));
            d.put("id", u.get("id"));
            return d;
        });
        // Needs only a registered number and a non-empty password, and then replaces the password.
        s.route("user/forget", req -> {
            JSONObject u = Data.need(byMobi(s, req.param("mobi")), "该号码尚未导入,请联系所在学校");
            if (!u.getBooleanValue("cert")) throw new Fail("该号码尚未注册");
            String pwd = req.param("passwd");
            if (pwd == null || pwd.isEmpty()) throw new Fail("请输入密码");
            u.put("passwd", pwd);
            return null;
        });
        s.route("user/repwd", req -> {
            JSONObject u = req.user();
            // String.valueOf turns a missing oldpwd into the text "null", so the request fails the
            // comparison instead of throwing a null-pointer error.
            if (!String.valueOf(req.param("oldpwd")).equals(u.getString("passwd"))) throw new Fail("原密码错误");
            String pwd = req.param("nwpwd");
            if (pwd == null || pwd.isEmpty()) throw new Fail("请输入新密码");
            u.put("passwd", pwd);
            return null;
        });
        s.route("user/logout", req -> {
            s.signOut(req.token());
            return null;
        });
        // Copies six fields, and a key the record lacks gives null. Each child id is looked up in
        // students and given its class in the form clazz() returns. A record without children
        // gives an empty list.
        s.route("user/", req -> {
            JSONObject u = Data.need(user(s, req.param("id")), "用户不存在");
            JSONObject d = new JSONObject();
            for (String k : new String[]{"id", "name", "gender", "birth", "type", "mobi"}) d.put(k, u.get(k));
            JSONArray children = new JSONArray();
            for (Object sid : u.getJSONArray("children") == null ? new JSONArray() : u.getJSONArray("children")) {
                JSONObject st = s.find("students", sid);
                JSONObject c = new JSONObject();
                c.put("id", st.get("id"));
                c.put("name", st.get("name"));
                c.put("gender", st.get("gender"));
                c.put("clazz", clazz(s, st.get("clazz")));
                children.add(c);
            }
            d.put("children", children);
            return d;
        });
        s.route("relation/teacher", req -> {
            // Uses the id parameter if given, otherwise the signed-in user's id.
            Object tid = req.param("id") != null ? req.param("id") : req.user().get("id");
            JSONArray list = new JSONArray();
            for (Object o : s.list("classes")) {
                JSONObject c = (JSONObject) o;
                JSONArray subjects = new JSONArray();
                for (Object t : s.list("teaching")) {
                    JSONObject a = (JSONObject) t;
                    if (Data.same(a.get("teacher"), tid) && Data.same(a.get("clazz"), c.get("id")))
                        subjects.add(s.find("subjects", a.get("subject")));
                }
                boolean leader = Data.same(c.get("leader"), tid);
                // A class is listed when tid leads it or teaches at least one subject there. A
                // class that tid only leads gives leader 1 and an empty subject list.
                if (!leader && subjects.isEmpty()) continue;
                JSONObject r = clazz(s, c.get("id"));
                r.put("leader", leader ? 1 : 0);
                r.put("subject", subjects);
                list.add(r);
            }
            return list;
        });
        s.route("file/upload", req -> {
            Req.Part f = req.file("file");
            if (f == null) throw new Fail("没有上传文件");
            // Returns whatever storeFile gives; user/avatar_set takes that value as its avatar id.
            return s.storeFile(f.bytes, f.filename);
        });
        s.route("user/avatar_set", req -> {
            JSONObject u = req.user();
            // A missing avatar parameter becomes -1, which must still name a stored file or the
            // request fails.
            int id = req.intParam("avatar", -1);
            if (s.storedFile(id) == null) throw new Fail("头像文件不存在");
            u.put("avatar", id);
            return null;
        });
        s.route("user/avatar", req -> {
            JSONObject u = user(s, req.param("id"));
            // An unknown user, a user without an avatar, or a stored file that is no longer there
            // all fall back to the generated picture. The result is raw PNG, not JSON.
            StubServer.Raw f = u == null || u.get("avatar") == null ? null : s.storedFile(u.getIntValue("avatar"));
            return f != null ? f : new StubServer.Raw("image/png", defaultAvatar());
        });
    }

    /** A teacher's or parent's record by id, or null. */
    static JSONObject user(StubServer s, Object id) {
        // Teachers are searched first, so an id found in both lists resolves to the teacher.
        JSONObject u = s.find("teachers", id);
        return u != null ? u : s.find("parents", id);
    }

    /** A teacher's or parent's record by phone number, or null. */
    static JSONObject byMobi(StubServer s, String mobi) {
        // Scans teachers and then parents in list order and returns the first number that matches.
        // A null mobi matches nothing.
        for (String key : new String[]{"teachers", "parents"})
            for (Object o : s.list(key))
                if (mobi != null && mobi.equals(((JSONObject) o).getString("mobi"))) return (JSONObject) o;
        return null;
    }

    /** A class as the app reads it: {id, grade, ix}. */
    static JSONObject clazz(StubServer s, Object id) {
        // The class must exist: c is used without a null check.
        JSONObject c = s.find("classes", id), r = new JSONObject();
        r.put("id", c.get("id"));
        r.put("grade", c.get("grade"));
        r.put("ix", c.get("ix"));
        return r;
    }

    /**
     * Synchronized so that concurrent first requests build the picture only once. It is a 64x64
     * grey square with a white head circle at x 20..44, y 10..34, and a body oval starting at y 38
     * that would reach y 78, so the image clips it at 64.
     */
    private static synchronized byte[] defaultAvatar() throws IOException {
        if (defaultAvatar == null) {
            defaultAvatar = Data.png(64, 64, BufferedImage.TYPE_INT_RGB, g -> {
                g.setColor(new Color(0x9E9E9E));
                g.fillRect(0, 0, 64, 64);
                g.setColor(Color.WHITE);
                g.fillOval(20, 10, 24, 24);
                g.fillOval(10, 38, 44, 40);
            });
        }
        return defaultAvatar;
    }
}
