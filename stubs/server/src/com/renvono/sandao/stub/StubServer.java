// Stand-in for the app's backend (test only): a small HTTP server on 127.0.0.1 keeping its state in memory.
package com.renvono.sandao.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Paths are relative to baseUrl() ("user/valid"). Requests are handled one at a time (under this object's
 * lock), so routes may change db() freely but must not block. In seed.json, "{{web}}" stands for webHost()
 * and "{{base}}" for baseUrl().
 */
public class StubServer {
    /** A route's reply sent as-is instead of the JSON envelope (images, files). */
    public static class Raw {
        public final String type;
        public final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<Integer, Raw> files = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    private JSONObject db;
    private int lastId;

    private StubServer(int port, String seedPath) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        db = JSON.parseObject(readSeed(seedPath).replace("{{web}}", webHost()).replace("{{base}}", baseUrl()));
        lastId = Math.max(1000, maxId(db));
        http.createContext("/cseteacher/", this::api);
        http.createContext("/web", this::web);
        http.setExecutor(pool);
        // area routes
        ContactRoutes.register(this);
        ChatRoutes.register(this);
        MicroRoutes.register(this);
        ForumRoutes.register(this);
        SeatRoutes.register(this);
        AccountRoutes.register(this);
        HubRoutes.register(this);
        PostRoutes.register(this);
        LiveRoutes.register(this);
        QiniuRoutes.register(this);
        http.start();
    }

    /** port 0 = any free port; seedPath null = seed.json from the class path, else stubs/server/data/seed.json. */
    public static StubServer start(int port, String seedPath) throws IOException {
        return new StubServer(port, seedPath);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value of the "sandao.server" setting: "http://127.0.0.1:PORT". */
    public String root() {
        return "http://127.0.0.1:" + port();
    }

    /** The app's API.HOST. */
    public String baseUrl() {
        return root() + "/cseteacher/";
    }

    /** The app's ApiWeb.host (the school's web pages). */
    public String webHost() {
        return root() + "/web/";
    }

    public void route(String path, Route r) {
        routes.put(path, r);
    }

    public JSONObject db() {
        return db;
    }

    /** The db's list under key (created empty if missing). */
    public synchronized JSONArray list(String key) {
        JSONArray a = db.getJSONArray(key);
        if (a == null) db.put(key, a = new JSONArray());
        return a;
    }

    /** The record of db list key whose "id" equals id (compared as text), or null. */
    public synchronized JSONObject find(String key, Object id) {
        for (Object o : list(key)) {
            JSONObject r = (JSONObject) o;
            if (id != null && String.valueOf(r.get("id")).equals(String.valueOf(id))) return r;
        }
        return null;
    }

    public synchronized int nextId() {
        return ++lastId;
    }

    public synchronized int storeFile(byte[] bytes, String filename) {
        int id = nextId();
        String type = filename == null ? null : URLConnection.guessContentTypeFromName(filename);
        files.put(id, new Raw(type == null ? "application/octet-stream" : type, bytes));
        return id;
    }

    /** A stored file, or null. */
    public Raw storedFile(int id) {
        return files.get(id);
    }

    public String fileUrl(int id) {
        return baseUrl() + "file/get?id=" + id;
    }

    /** Issues a token naming this user (a live db record). */
    public String signIn(JSONObject user) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, user);
        return t;
    }

    public void signOut(String token) {
        if (token != null) tokens.remove(token);
    }

    /** The user a token names, or null. */
    public JSONObject userOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    private void api(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/cseteacher/".length());
            if (path.equals("file/get")) { // stored files, served back by id
                Raw f = files.get(Integer.valueOf(query(ex, "id")));
                if (f == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, f.type, f.bytes);
                return;
            }
            Route r = routes.get(path);
            if (r == null) {
                send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object data;
            int stat = 1;
            String msg = "";
            synchronized (this) {
                Req req = new Req(this, ex, path);
                try {
                    data = r.handle(req);
                } catch (Fail f) {
                    data = f.data;
                    stat = 0;
                    msg = f.getMessage();
                }
            }
            if (data instanceof Raw) {
                send(ex, 200, ((Raw) data).type, ((Raw) data).bytes);
                return;
            }
            byte[] out = ("{\"stat\":" + stat + ",\"msg\":" + JSON.toJSONString(msg) + ",\"data\":"
                    + JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect) + "}")
                    .getBytes(StandardCharsets.UTF_8);
            send(ex, 200, "application/json;charset=UTF-8", out);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The school's web pages: one small page; the app's route is in the URL fragment. */
    private void web(HttpExchange ex) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>学校</title></head><body>"
                + "<h3>" + db.getJSONObject("school").getString("name") + "</h3><p id=\"r\"></p>"
                + "<script>document.getElementById('r').textContent=location.hash;</script></body></html>";
        send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String query(HttpExchange ex, String name) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&"))
            if (kv.startsWith(name + "=")) return java.net.URLDecoder.decode(kv.substring(name.length() + 1), "UTF-8");
        return null;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private static String readSeed(String seedPath) throws IOException {
        if (seedPath == null) {
            InputStream in = StubServer.class.getResourceAsStream("/seed.json");
            if (in != null) try (InputStream i = in) {
                return new String(Req.readAll(i), StandardCharsets.UTF_8);
            }
            seedPath = "stubs/server/data/seed.json";
        }
        return new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
    }

    private static int maxId(Object o) {
        int m = 0;
        if (o instanceof JSONObject) for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) {
            if (e.getKey().equals("id") && e.getValue() instanceof Integer) m = Math.max(m, (Integer) e.getValue());
            m = Math.max(m, maxId(e.getValue()));
        }
        else if (o instanceof JSONArray) for (Object x : (JSONArray) o) m = Math.max(m, maxId(x));
        return m;
    }

    /** [port] [seedPath]: prints the base URL and keeps serving. */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : "stubs/server/data/seed.json");
        System.out.println(s.baseUrl());
    }
}
