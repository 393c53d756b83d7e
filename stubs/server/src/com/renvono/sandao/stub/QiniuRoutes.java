// Stand-in for the Qiniu cloud's form upload (test only): the app's Qiniu client posts here when the
// setting sandao.server is given (utils/QiNiuUtil).
package com.renvono.sandao.stub;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Upload tokens are "ak:sign:base64url(policy)" as the Qiniu client parses them; an upload must carry one that
 * nas/nwuf issued. Written here: db list "qiniuFiles" ({key, file: stored file id}).
 */
class QiniuRoutes {
    static final String PATH = "qiniu/upload";

    /** A token the Qiniu client accepts, for the scope's bucket. */
    static String token(StubServer s) {
        JSONObject policy = new JSONObject();
        policy.put("scope", "sandao");
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        // Qiniu signs with HMAC-SHA1 over the encoded policy; here the sign is just an id.
        return "stub:" + s.nextId() + ":" + Base64.getUrlEncoder()
                .encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    static void register(StubServer s) {
        s.route(PATH, req -> {
            String token = req.param("token"), key = req.param("key");
            boolean known = false;
            // A listed token passes; Qiniu would also verify its signature and deadline.
            for (Object o : s.list("nasTokens")) known |= ((JSONObject) o).getString("token").equals(token);
            if (!known) throw new Fail("bad token");
            Req.Part file = req.file("file");
            if (file == null || key == null) throw new Fail("no file");
            JSONObject r = new JSONObject();
            r.put("key", key);
            r.put("file", s.storeFile(file.bytes, key));
            s.list("qiniuFiles").add(r);
            JSONObject reply = new JSONObject();
            reply.put("key", key);
            reply.put("hash", Data.md5(file.bytes));
            return reply;
        });
    }
}
