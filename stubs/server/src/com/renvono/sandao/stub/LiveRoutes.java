// Stand-in for the app's backend (test only): live lessons (live/*) and upload tokens for the cover (nas/nwuf).
package com.renvono.sandao.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Seed keys: "liveArchs" (live types: id, name), "lives" (id, uid = the pushing teacher, who is also the
 * stream name, arch, title, cover, ctime, stat 1 = live, 0 = ended). A teacher's new live ends the old one.
 * Written here: db list "nasTokens" ({token, fs}: upload keys handed out).
 */
class LiveRoutes {

    static void register(StubServer s) {
        // 推流地址: 流名 = 本人 id
        s.route("live/pushurl", req -> "rtmp://127.0.0.1/live/" + req.user().get("id"));
        s.route("live/arch_list", req -> {
            req.user();
            JSONArray list = new JSONArray();
            for (Object o : s.list("liveArchs")) {
                JSONObject a = (JSONObject) o, r = new JSONObject();
                r.put("id", String.valueOf(a.get("id")));
                r.put("name", a.get("name"));
                list.add(r);
            }
            return list;
        });
        // 开始直播: {title, arch, cover{id, name, length, suffix}} -> 直播 id
        s.route("live/startup", req -> {
            JSONObject u = req.user(), body = req.json() == null ? new JSONObject() : req.json();
            String title = body.getString("title");
            if (title == null || title.trim().isEmpty()) throw new Fail("请输入直播标题");
            if (s.find("liveArchs", body.get("arch")) == null) throw new Fail("请选择直播类型");
            JSONObject cover = body.getJSONObject("cover");
            if (cover == null || !issued(s, cover.getString("id"))) throw new Fail("封面图片未上传");
            for (Object o : s.list("lives"))
                if (Data.same(((JSONObject) o).get("uid"), u.get("id"))) ((JSONObject) o).put("stat", 0);
            JSONObject l = new JSONObject();
            l.put("id", s.nextId());
            l.put("uid", u.get("id"));
            l.put("arch", body.get("arch"));
            l.put("title", title);
            l.put("cover", cover);
            l.put("ctime", Data.now());
            l.put("stat", 1);
            s.list("lives").add(l);
            return String.valueOf(l.get("id"));
        });
        // 某类型下正在直播的, 新的在前
        s.route("live/page", req -> {
            req.user();
            List<JSONObject> on = new ArrayList<>();
            for (Object o : s.list("lives")) {
                JSONObject l = (JSONObject) o;
                if (l.getIntValue("stat") == 1 && Data.same(l.get("arch"), req.param("arch"))) on.add(l);
            }
            on.sort((a, b) -> b.getString("ctime").compareTo(a.getString("ctime")));
            JSONArray list = new JSONArray();
            for (JSONObject l : Data.page(on, req)) {
                JSONObject r = new JSONObject(), play = new JSONObject(), u = AccountRoutes.user(s, l.get("uid"));
                r.put("id", String.valueOf(l.get("id")));
                r.put("uid", String.valueOf(l.get("uid")));
                r.put("title", l.get("title"));
                r.put("user_name", u == null ? "" : u.get("name"));
                play.put("flv", s.baseUrl() + "live/" + l.get("uid") + ".flv");
                r.put("play", play);
                list.add(r);
            }
            return Data.listOf(list);
        });
        // 流状态: 1 = 直播中, 0 = 没有在直播
        s.route("live/stat", req -> {
            for (Object o : s.list("lives")) {
                JSONObject l = (JSONObject) o;
                if (l.getIntValue("stat") == 1 && Data.same(l.get("uid"), req.param("stream"))) return 1;
            }
            return 0;
        });
        // 上传凭证与 num 个文件 key
        s.route("nas/nwuf", req -> {
            req.user();
            int num = req.intParam("num", 1);
            if (num < 1) throw new Fail("num 错误");
            JSONObject r = new JSONObject();
            JSONArray fs = new JSONArray();
            for (int i = 0; i < num; i++) fs.add("f" + s.nextId());
            r.put("token", QiniuRoutes.token(s));
            r.put("fs", fs);
            s.list("nasTokens").add(r);
            return r;
        });
    }

    /** Whether nas/nwuf handed out this file key. */
    private static boolean issued(StubServer s, String key) {
        for (Object o : s.list("nasTokens"))
            if (key != null && ((JSONObject) o).getJSONArray("fs").contains(key)) return true;
        return false;
    }
}
