// Stand-in for the app's backend (test only): micro-lesson endpoints (vke/*, school/grade).
package com.renvono.sandao.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Seed keys: "vkeTags" {id, name, icon}; "vkeFolders" {id, pid (absent at the top), grade (a grades id), tag, name,
 * user, ctime}; "vkeFiles" {id, name, intro, folder (absent at the top), grade, tag, user, ctime, type (1 video,
 * 2 audio), res, sug (featured), seen (ids of users who watched it)}. A file's res points at vke/file.mp4 or
 * vke/file.wav: the .wav is a real one-second tone, the .mp4 a header-only placeholder (nothing here encodes video).
 */
class MicroRoutes {

    static void register(StubServer s) {
        s.route("school/grade", req -> {
            JSONArray out = new JSONArray();
            for (Object o : s.list("grades")) out.add(Data.pick((JSONObject) o, "id", "name", "stage"));
            return out;
        });
        s.route("vke/tag_list", req -> {
            JSONArray out = new JSONArray();
            for (Object o : s.list("vkeTags")) out.add(Data.pick((JSONObject) o, "id", "name", "icon"));
            return out;
        });
        // all=true: every teacher's folders, else only the signed-in user's
        s.route("vke/folder_list", req -> {
            Object own = "true".equals(req.param("all")) ? null : req.user().get("id");
            JSONArray out = new JSONArray();
            for (Object o : s.list("vkeFolders")) {
                JSONObject f = (JSONObject) o;
                if (own != null && !Data.same(own, f.get("user"))) continue;
                JSONObject r = Data.pick(f, "id", "pid", "grade", "tag", "name", "ctime");
                r.put("user_name", userName(s, f.get("user")));
                out.add(r);
            }
            return out;
        });
        // files of one folder (no folder: those outside any folder), of a grade and a tag when given
        s.route("vke/page", req -> {
            Object own = "true".equals(req.param("all")) ? null : req.user().get("id");
            String folder = req.param("folder"), tag = req.param("tag");
            int grade = req.intParam("grade", 0);
            List<JSONObject> hits = new ArrayList<>();
            for (Object o : s.list("vkeFiles")) {
                JSONObject f = (JSONObject) o;
                if (folder == null ? f.get("folder") != null : !Data.same(folder, f.get("folder"))) continue;
                if (grade > 0 && grade != f.getIntValue("grade")) continue;
                if (tag != null && !tag.isEmpty() && !Data.same(tag, f.get("tag"))) continue;
                if (own != null && !Data.same(own, f.get("user"))) continue;
                hits.add(f);
            }
            return page(s, req, hits);
        });
        // featured files
        s.route("vke/sug", req -> {
            List<JSONObject> hits = new ArrayList<>();
            for (Object o : s.list("vkeFiles"))
                if (((JSONObject) o).getBooleanValue("sug")) hits.add((JSONObject) o);
            return page(s, req, hits);
        });
        // the signed-in user has watched a file: counted once per user in its num
        s.route("vke/seen", req -> {
            JSONObject f = s.find("vkeFiles", req.param("vke"));
            if (f == null) throw new Fail("微课不存在");
            Object uid = req.user().get("id");
            JSONArray seen = f.getJSONArray("seen");
            if (seen == null) f.put("seen", seen = new JSONArray());
            for (Object o : seen) if (Data.same(o, uid)) return null;
            seen.add(uid);
            return null;
        });
        // Every request gets the same generated one-second tone whatever file is asked for, unlike
        // the app's backend, which serves each micro-lesson's own recording.
        s.route("vke/file.wav", req -> new StubServer.Raw("audio/wav", tone()));
        s.route("vke/file.mp4", req -> new StubServer.Raw("video/mp4", mp4Header()));
        s.route("vke/icon.png", req -> new StubServer.Raw("image/png", icon(req.intParam("id", 0))));
    }

    /** Newest first, pages of size (default 10): {"list":[...]}, empty past the end. */
    private static JSONObject page(StubServer s, Req req, List<JSONObject> hits) {
        hits.sort((a, b) -> String.valueOf(b.get("ctime")).compareTo(String.valueOf(a.get("ctime"))));
        return Data.page(req, hits, f -> item(s, f));
    }

    /** A file as MicroPro / MutiMicroClass read it. */
    private static JSONObject item(StubServer s, JSONObject f) {
        JSONObject r = Data.pick(f, "id", "name", "intro", "res", "ctime", "grade", "type");
        JSONArray seen = f.getJSONArray("seen");
        r.put("num", seen == null ? 0 : seen.size());
        JSONObject tag = s.find("vkeTags", f.get("tag"));
        r.put("tag", tag == null ? new JSONObject() : Data.pick(tag, "id", "name"));
        JSONObject user = new JSONObject();
        user.put("id", String.valueOf(f.get("user")));
        user.put("name", userName(s, f.get("user")));
        r.put("user", user);
        return r;
    }

    private static String userName(StubServer s, Object id) {
        JSONObject u = AccountRoutes.user(s, id);
        return u == null ? "" : u.getString("name");
    }

    /** One second of a 440 Hz tone, 8 kHz 16-bit mono PCM. */
    private static byte[] tone() {
        int rate = 8000, n = rate;
        ByteBuffer b = Data.wav(rate, 16, n);
        for (int i = 0; i < n; i++) b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        return b.array();
    }

    /** An MP4 "ftyp" box only: names the format, holds no tracks. */
    private static byte[] mp4Header() {
        ByteBuffer b = ByteBuffer.allocate(24);
        b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(512)
                .put("isommp41".getBytes(StandardCharsets.US_ASCII));
        return b.array();
    }

    /** A tag's icon: a coloured disc, colour from the tag id. */
    private static byte[] icon(int id) throws Exception {
        return Data.png(64, 64, BufferedImage.TYPE_INT_ARGB, g -> {
            g.setColor(Color.getHSBColor((id * 0.27f) % 1f, 0.5f, 0.9f));
            g.fillOval(0, 0, 64, 64);
        });
    }
}
