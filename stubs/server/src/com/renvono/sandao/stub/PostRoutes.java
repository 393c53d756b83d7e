// Stand-in for the app's backend (test only): campus posts, family greetings, device repair and attendance
// (dynamic/*, greet/*, equipment/*, stroke/statistics, stroke/leave).
package com.renvono.sandao.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Seed keys: "dynamics" (id, uid, content, ctime, pic = stored file ids, likes = [{uid, ctime}]),
 * "greetings" (a parent's greeting video for a student: id, parent, student, length in seconds, ctime),
 * "repairs" (id, uid, ename, location, content, ctime, pic). Leaves are the "strokes" of type 事假/病假.
 */
class PostRoutes {
    /** strokeTypes that count as leave (事假, 病假); 公出 does not. */
    private static final String[] LEAVE_TYPES = {"1", "2"};

    static void register(StubServer s) {
        // 校园动态: 全校, 新的在前
        s.route("dynamic/page", req -> {
            Object uid = req.user().get("id");
            JSONArray list = new JSONArray();
            for (JSONObject d : Data.page(newest(s.list("dynamics")), req)) {
                JSONObject r = author(s, d);
                r.put("content", d.get("content"));
                r.put("pic", ids(d.getJSONArray("pic")));
                r.put("already_like", likeOf(d, uid) == null ? 0 : 1);
                list.add(r);
            }
            return Data.listOf(list);
        });
        s.route("dynamic/like", req -> {
            JSONObject u = req.user(), d = Data.need(s.find("dynamics", req.param("id")), "动态不存在");
            if (likeOf(d, u.get("id")) == null) {
                JSONObject l = new JSONObject();
                l.put("uid", u.get("id"));
                l.put("ctime", Data.now());
                likes(d).add(l);
            }
            return null;
        });
        s.route("dynamic/unlike", req -> {
            JSONObject u = req.user(), d = Data.need(s.find("dynamics", req.param("id")), "动态不存在");
            likes(d).remove(likeOf(d, u.get("id")));
            return null;
        });
        // 点赞用户: id, name, 点赞时间, 所在班级(任教/班主任的班, 家长为孩子的班)
        s.route("dynamic/like_view", req -> {
            req.user();
            JSONObject d = Data.need(s.find("dynamics", req.param("id")), "动态不存在");
            JSONArray list = new JSONArray();
            for (Object o : likes(d)) {
                JSONObject l = (JSONObject) o, u = AccountRoutes.user(s, l.get("uid")), r = new JSONObject();
                if (u == null) continue;
                r.put("id", String.valueOf(u.get("id")));
                r.put("name", u.get("name"));
                r.put("ctime", l.get("ctime"));
                r.put("clazz", classesOf(s, u));
                list.add(r);
            }
            return list;
        });
        s.route("dynamic/post", req -> {
            JSONObject d = post(s, req, "dynamics");
            d.put("likes", new JSONArray());
            return d.get("id");
        });
        s.route("dynamic/delete", req -> {
            s.list("dynamics").remove(own(s, req, "dynamics", "只能删除自己的动态"));
            return null;
        });
        s.route("dynamic/getPic", req -> pic(s, req));

        // 亲情问候: 本人任教或任班主任的班级里学生家长发来的, 新的在前
        s.route("greet/page", req -> {
            JSONObject u = req.user();
            List<Object> mine = new ArrayList<>();
            JSONArray cls = classesOf(s, u);
            for (Object o : s.list("greetings")) {
                JSONObject g = (JSONObject) o, st = s.find("students", g.get("student"));
                for (Object c : cls)
                    if (st != null && Data.same(((JSONObject) c).get("id"), st.get("clazz"))) {
                        mine.add(g);
                        break;
                    }
            }
            JSONArray list = new JSONArray();
            for (JSONObject g : Data.page(newest(mine), req)) {
                JSONObject r = new JSONObject();
                r.put("id", String.valueOf(g.get("id")));
                r.put("title", s.find("students", g.get("student")).get("name"));
                r.put("thumb_url", s.baseUrl() + "user/avatar?id=" + g.get("parent"));
                r.put("audio_url", s.baseUrl() + "greet/audio?id=" + g.get("id"));
                r.put("ctime", g.get("ctime"));
                list.add(r);
            }
            return Data.listOf(list);
        });
        // 问候的音频: 按 length 秒生成的静音 WAV
        s.route("greet/audio", req -> {
            JSONObject g = Data.need(s.find("greetings", req.param("id")), "问候不存在");
            return new StubServer.Raw("audio/wav", silence(g.getIntValue("length")));
        });

        // 设备报修: 全校, 新的在前
        s.route("equipment/post", req -> {
            req.user();
            String ename = req.param("ename"), location = req.param("location");
            if (blank(ename)) throw new Fail("输入设备名字");
            if (blank(location)) throw new Fail("请输入设备所在地址");
            JSONObject r = post(s, req, "repairs");
            r.put("ename", ename);
            r.put("location", location);
            return r.get("id");
        });
        s.route("equipment/page", req -> {
            req.user();
            JSONArray list = new JSONArray();
            for (JSONObject d : Data.page(newest(s.list("repairs")), req)) {
                JSONObject r = author(s, d);
                for (String k : new String[]{"ename", "location", "content"}) r.put(k, d.get(k));
                r.put("pic", ids(d.getJSONArray("pic")));
                list.add(r);
            }
            return Data.listOf(list);
        });
        s.route("equipment/delete", req -> {
            s.list("repairs").remove(own(s, req, "repairs", "只能删除自己的报修"));
            return null;
        });
        s.route("equipment/getPic", req -> pic(s, req));

        // 本月 1 日到今天的工作日: 应出勤, 其中被事假/病假占的天数, 出勤 = 两者之差
        s.route("stroke/statistics", req -> {
            Object uid = req.user().get("id");
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            String today = day.format(c.getTime());
            c.set(Calendar.DAY_OF_MONTH, 1);
            int total = 0, leave = 0;
            for (String d = day.format(c.getTime()); d.compareTo(today) <= 0; c.add(Calendar.DAY_OF_MONTH, 1), d = day.format(c.getTime())) {
                int w = c.get(Calendar.DAY_OF_WEEK);
                if (w == Calendar.SATURDAY || w == Calendar.SUNDAY) continue;
                total++;
                for (JSONObject t : leaves(s, uid))
                    if (t.getString("stime").substring(0, 10).compareTo(d) <= 0 && t.getString("etime").substring(0, 10).compareTo(d) >= 0) {
                        leave++;
                        break;
                    }
            }
            JSONObject r = new JSONObject();
            r.put("day_total", total);
            r.put("day_leave", leave);
            r.put("day_atd", total - leave);
            return r;
        });
        // 本人的请假记录, 新的在前
        s.route("stroke/leave", req -> {
            JSONArray list = new JSONArray();
            List<JSONObject> all = leaves(s, req.user().get("id"));
            all.sort((a, b) -> b.getString("stime").compareTo(a.getString("stime")));
            for (JSONObject t : all) {
                JSONObject r = new JSONObject();
                r.put("id", String.valueOf(t.get("id")));
                for (String k : new String[]{"stime", "etime", "content"}) r.put(k, t.get(k));
                list.add(r);
            }
            return list;
        });
    }

    /** A new post of the signed-in user in db list key from the JSON body {content, pic}: text or pictures. */
    private static JSONObject post(StubServer s, Req req, String key) {
        JSONObject u = req.user(), body = req.json() == null ? new JSONObject() : req.json();
        String content = body.getString("content");
        JSONArray pic = body.getJSONArray("pic") == null ? new JSONArray() : body.getJSONArray("pic");
        if (blank(content) && pic.isEmpty()) throw new Fail("输入文字 或 选择图片");
        for (Object p : pic) if (s.storedFile(Integer.parseInt(String.valueOf(p))) == null) throw new Fail("图片不存在");
        JSONObject d = new JSONObject();
        d.put("id", s.nextId());
        d.put("uid", u.get("id"));
        d.put("content", content == null ? "" : content);
        d.put("pic", pic);
        d.put("ctime", Data.now());
        s.list(key).add(d);
        return d;
    }

    /** id, cuid, user_name, ctime of a post. */
    private static JSONObject author(StubServer s, JSONObject d) {
        JSONObject r = new JSONObject(), u = AccountRoutes.user(s, d.get("uid"));
        r.put("id", String.valueOf(d.get("id")));
        r.put("cuid", String.valueOf(d.get("uid")));
        r.put("user_name", u == null ? "" : u.get("name"));
        r.put("ctime", d.get("ctime"));
        return r;
    }

    /** The signed-in user's own record "id" of db list key, or Fail. */
    private static JSONObject own(StubServer s, Req req, String key, String why) {
        JSONObject u = req.user(), d = Data.need(s.find(key, req.param("id")), "记录不存在");
        if (!Data.same(d.get("uid"), u.get("id"))) throw new Fail(why);
        return d;
    }

    private static StubServer.Raw pic(StubServer s, Req req) {
        StubServer.Raw f = s.storedFile(req.intParam("id", -1));
        if (f == null) throw new Fail("图片不存在");
        return f;
    }

    private static JSONArray likes(JSONObject d) {
        if (d.getJSONArray("likes") == null) d.put("likes", new JSONArray());
        return d.getJSONArray("likes");
    }

    private static JSONObject likeOf(JSONObject d, Object uid) {
        for (Object o : likes(d)) if (Data.same(((JSONObject) o).get("uid"), uid)) return (JSONObject) o;
        return null;
    }

    /** Classes {id, grade, ix} a teacher leads or teaches, or a parent's children are in. */
    private static JSONArray classesOf(StubServer s, JSONObject u) {
        JSONArray r = new JSONArray();
        List<String> seen = new ArrayList<>();
        List<Object> ids = new ArrayList<>();
        for (Object o : s.list("classes")) if (Data.same(((JSONObject) o).get("leader"), u.get("id"))) ids.add(((JSONObject) o).get("id"));
        for (Object o : s.list("teaching")) if (Data.same(((JSONObject) o).get("teacher"), u.get("id"))) ids.add(((JSONObject) o).get("clazz"));
        JSONArray children = u.getJSONArray("children");
        if (children != null) for (Object c : children) {
            JSONObject st = s.find("students", c);
            if (st != null) ids.add(st.get("clazz"));
        }
        for (Object id : ids)
            if (!seen.contains(String.valueOf(id)) && s.find("classes", id) != null) {
                seen.add(String.valueOf(id));
                r.add(AccountRoutes.clazz(s, id));
            }
        return r;
    }

    private static List<JSONObject> leaves(StubServer s, Object uid) {
        List<JSONObject> r = new ArrayList<>();
        for (Object o : s.list("strokes")) {
            JSONObject t = (JSONObject) o;
            if (Data.same(t.get("teacher"), uid) && (Data.same(t.get("type"), LEAVE_TYPES[0]) || Data.same(t.get("type"), LEAVE_TYPES[1]))) r.add(t);
        }
        return r;
    }

    /** Records newest first by ctime. */
    private static List<JSONObject> newest(List<Object> records) {
        List<JSONObject> r = new ArrayList<>();
        for (Object o : records) r.add((JSONObject) o);
        r.sort((a, b) -> b.getString("ctime").compareTo(a.getString("ctime")));
        return r;
    }

    private static JSONArray ids(JSONArray pic) {
        JSONArray r = new JSONArray();
        if (pic != null) for (Object p : pic) r.add(String.valueOf(p));
        return r;
    }

    /** A mono 8 kHz 8-bit WAV of seconds of silence. */
    private static byte[] silence(int seconds) {
        int n = 8000 * Math.max(1, seconds);
        java.nio.ByteBuffer b = Data.wav(8000, 8, n);
        for (int i = 0; i < n; i++) b.put((byte) 128);
        return b.array();
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }
}
