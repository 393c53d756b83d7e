// Stand-in for the app's backend (test only): one request to the stub server, as the app's HttpUtil sends it.
package com.renvono.sandao.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {
    /** An uploaded multipart part. */
    public static class Part {
        public final String name, filename, contentType;
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** Path relative to the base URL, e.g. "user/valid". */
    public final String path;
    private final StubServer server;
    private final String token;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, Part> files = new LinkedHashMap<>();
    private JSONObject json;

    Req(StubServer server, HttpExchange ex, String path) throws IOException {
        this.server = server;
        this.path = path;
        this.method = ex.getRequestMethod();
        String t = ex.getRequestHeaders().getFirst("token");
        this.token = t == null || t.isEmpty() ? null : t;
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (body.length == 0) return;
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type);
        } else {
            String s = new String(body, StandardCharsets.UTF_8);
            if (type.contains("json") || s.trim().startsWith("{")) json = JSON.parseObject(s);
            else parseForm(s);
        }
    }

    /** Query, form or multipart field, or a top-level key of a JSON body; null if absent. */
    public String param(String name) {
        List<String> v = params.get(name);
        if (v != null && !v.isEmpty()) return v.get(0);
        if (json != null && json.containsKey(name)) {
            Object o = json.get(name);
            return o == null ? null : o instanceof String ? (String) o : JSON.toJSONString(o);
        }
        return null;
    }

    /** All values sent under a name (loopj sends lists as repeated keys, e.g. "ids[]"). */
    public List<String> params(String name) {
        List<String> v = params.get(name);
        return v == null ? Collections.<String>emptyList() : v;
    }

    public int intParam(String name, int def) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The JSON body, or null. */
    public JSONObject json() {
        return json;
    }

    /** An uploaded file part, or null. */
    public Part file(String name) {
        return files.get(name);
    }

    /** The "token" header, or null. */
    public String token() {
        return token;
    }

    /** The signed-in user's record (live, in db), or Fail. */
    public JSONObject user() {
        JSONObject u = server.userOf(token);
        if (u == null) throw new Fail("请先登录");
        return u;
    }

    private void add(String k, String v) {
        List<String> l = params.get(k);
        if (l == null) params.put(k, l = new ArrayList<>());
        l.add(v);
    }

    private void parseForm(String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            add(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String type) {
        String b = type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim();
        if (b.startsWith("\"")) b = b.substring(1, b.length() - 1);
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, next - 2 - (headEnd + 4))]; // drop CRLF before the delimiter
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = headerAttr(head, "name"), filename = headerAttr(head, "filename"), ctype = null;
            for (String line : head.split("\r\n"))
                if (line.toLowerCase().startsWith("content-type:")) ctype = line.substring(13).trim();
            if (filename != null) files.put(name, new Part(name, filename, ctype, content));
            else add(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String headerAttr(String head, String attr) {
        for (String p : head.split("[;\r\n]")) {
            p = p.trim();
            if (p.startsWith(attr + "=")) {
                String v = p.substring(attr.length() + 1);
                return v.startsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
