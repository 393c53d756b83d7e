// Stand-in for the app's backend (test only): forum endpoints (post/*, reply/*, forum/*).
package com.renvono.sandao.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * db "forumPosts": {id, uid, title, content, ctime}; db "forumReplies": {id, uid, type, target, content, ctime}
 * (type 1 answers the post target, type 2 comments on the reply target); db "forumBanners": {id, title, target,
 * color} (the picture is drawn in that colour and stored on first use). Lists are newest first, paged by page/size.
 */
class ForumRoutes {

    static void register(StubServer s) {
        Route postPage = req -> Data.page(req, posts(s, null, req.param("kwd")), p -> post(s, p));
        s.route("post/page", postPage);
        s.route("post/page_new_version", postPage);
        Route emmit = req -> {
            JSONObject u = req.user();
            String title = req.param("title"), content = req.param("content");
            if (empty(title) || empty(content)) throw new Fail("请输入标题和内容");
            JSONObject p = new JSONObject();
            p.put("id", s.nextId());
            p.put("uid", u.get("id"));
            p.put("title", title);
            p.put("content", content);
            p.put("ctime", Data.now());
            s.list("forumPosts").add(p);
            return p.get("id");
        };
        s.route("post/emmit", emmit);
        s.route("post/emmitNewVersion", emmit);
        s.route("post/index", req -> post(s, Data.need(s.find("forumPosts", req.param("id")), "文章不存在")));
        s.route("post/my", req -> Data.page(req, posts(s, req.user().get("id"), req.param("kwd")), p -> post(s, p)));
        s.route("post/delete", req -> {
            JSONObject p = mine(req, Data.need(s.find("forumPosts", req.param("id")), "文章不存在"), "只能删除自己的文章");
            s.list("forumPosts").remove(p);
            return null;
        });
        s.route("reply/emmit", req -> {
            JSONObject u = req.user();
            int type = req.intParam("type", 0);
            if (type != 1 && type != 2) throw new Fail("回复类型错误");
            String key = type == 1 ? "forumPosts" : "forumReplies";
            JSONObject t = Data.need(s.find(key, req.param("target")), type == 1 ? "文章不存在" : "回复不存在");
            if (empty(req.param("content"))) throw new Fail("请输入回复内容");
            JSONObject r = new JSONObject();
            r.put("id", s.nextId());
            r.put("uid", u.get("id"));
            r.put("type", type);
            r.put("target", t.get("id"));
            r.put("content", req.param("content"));
            r.put("ctime", Data.now());
            s.list("forumReplies").add(r);
            return r.get("id");
        });
        s.route("reply/page", req -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : s.list("forumReplies")) {
                JSONObject r = (JSONObject) o;
                if (r.getIntValue("type") == req.intParam("type", 1) && Data.same(r.get("target"), req.param("target")))
                    list.add(0, r);
            }
            return Data.page(req, list, r -> reply(s, r));
        });
        s.route("reply/index", req -> {
            JSONObject r = Data.need(s.find("forumReplies", req.param("id")), "回复不存在");
            JSONObject d = reply(s, r), root = r, post = new JSONObject();
            while (root != null && root.getIntValue("type") == 2) root = s.find("forumReplies", root.get("target"));
            JSONObject p = root == null ? null : s.find("forumPosts", root.get("target"));
            post.put("id", p == null ? null : p.get("id"));
            post.put("title", p == null ? "原文已删除" : p.getString("title"));
            d.put("post", post);
            return d;
        });
        s.route("reply/my", req -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : s.list("forumReplies"))
                if (Data.same(((JSONObject) o).get("uid"), req.user().get("id"))) list.add(0, (JSONObject) o);
            return Data.page(req, list, r -> origin(s, r, new JSONObject()));
        });
        s.route("reply/delete", req -> {
            JSONObject r = mine(req, Data.need(s.find("forumReplies", req.param("id")), "回复不存在"), "只能删除自己的回复");
            s.list("forumReplies").remove(r);
            return null;
        });
        s.route("forum/banner", req -> {
            JSONArray list = new JSONArray();
            for (Object o : s.list("forumBanners")) {
                JSONObject b = (JSONObject) o, d = new JSONObject();
                // The banner picture is a flat fill of the record's colour, drawn and stored the
                // first time this list is asked for, not a designed image as the app's backend
                // would hand out; a record with no colour gets one fixed default.
                if (b.get("img") == null) b.put("img", s.fileUrl(s.storeFile(picture(b.getString("color")), "banner.png")));
                d.put("img", b.get("img"));
                d.put("title", b.get("title"));
                d.put("target", b.get("target"));
                list.add(d);
            }
            return list;
        });
        s.route("forum/msg", req -> { // 别人对我的文章、我的回复的回复
            Object me = req.user().get("id");
            List<JSONObject> list = new ArrayList<>();
            for (Object o : s.list("forumReplies")) {
                JSONObject r = (JSONObject) o;
                JSONObject t = s.find(r.getIntValue("type") == 1 ? "forumPosts" : "forumReplies", r.get("target"));
                if (t != null && Data.same(t.get("uid"), me) && !Data.same(r.get("uid"), me)) list.add(0, r);
            }
            return Data.page(req, list, r -> origin(s, r, reply(s, r)));
        });
    }

    /** Posts, newest first, of one author (or all) whose title or content holds kwd. */
    private static List<JSONObject> posts(StubServer s, Object uid, String kwd) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : s.list("forumPosts")) {
            JSONObject p = (JSONObject) o;
            if (uid != null && !Data.same(p.get("uid"), uid)) continue;
            if (!empty(kwd) && !(p.getString("title") + p.getString("content")).contains(kwd)) continue;
            list.add(0, p);
        }
        return list;
    }

    private static JSONObject post(StubServer s, JSONObject p) {
        JSONObject d = new JSONObject();
        for (String k : new String[]{"id", "uid", "title", "content", "ctime"}) d.put(k, p.get(k));
        d.put("user_name", userName(s, p.get("uid")));
        d.put("ans", count(s, 1, p.get("id")));
        return d;
    }

    private static JSONObject reply(StubServer s, JSONObject r) {
        JSONObject d = new JSONObject();
        for (String k : new String[]{"id", "uid", "content", "ctime"}) d.put(k, r.get(k));
        d.put("user_name", userName(s, r.get("uid")));
        d.put("ans", count(s, 2, r.get("id")));
        return d;
    }

    /** Adds what a reply answers: origin (its type), target, origin_text (the post's title or the reply's text). */
    private static JSONObject origin(StubServer s, JSONObject r, JSONObject d) {
        boolean post = r.getIntValue("type") == 1;
        JSONObject t = s.find(post ? "forumPosts" : "forumReplies", r.get("target"));
        d.put("id", r.get("id"));
        d.put("content", r.get("content"));
        d.put("origin", r.get("type"));
        d.put("target", r.get("target"));
        d.put("origin_text", t == null ? "原文已删除" : t.getString(post ? "title" : "content"));
        return d;
    }

    private static int count(StubServer s, int type, Object target) {
        int n = 0;
        for (Object o : s.list("forumReplies"))
            if (((JSONObject) o).getIntValue("type") == type && Data.same(((JSONObject) o).get("target"), target)) n++;
        return n;
    }

    private static JSONObject mine(Req req, JSONObject record, String why) {
        if (!Data.same(record.get("uid"), req.user().get("id"))) throw new Fail(why);
        return record;
    }

    private static String userName(StubServer s, Object uid) {
        JSONObject u = AccountRoutes.user(s, uid);
        return u == null ? null : u.getString("name");
    }

    private static byte[] picture(String color) throws Exception {
        return Data.png(360, 180, BufferedImage.TYPE_INT_RGB, g -> {
            g.setColor(Color.decode(color == null ? "#2A9BF0" : color));
            g.fillRect(0, 0, 360, 180);
        });
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }
}
