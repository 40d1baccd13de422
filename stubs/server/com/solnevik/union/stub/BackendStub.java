// Stand-in for the app's backend: the api, uapi, japi, cj and sso hosts and the web pages on the union's
// dozDomain, served by one HTTP server on 127.0.0.1 and a free port. State lives in memory, seeded from
// data.json beside this file; reads come from it, filtered by the request and the signed-in user, and
// writes change it. The sign-in page is a plain stand-in for the sign-in service.
package com.solnevik.union.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class BackendStub {

    /** One request as a route sees it. */
    public static final class Req {
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;
        Req(HttpExchange exchange, byte[] body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.body = body;
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
        }
        public String param(String name) { return params.get(name); }
        public String header(String name) { return exchange.getRequestHeaders().getFirst(name); }
        public JsonObject json() {
            return body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        public String cookie(String name) {
            List<String> all = exchange.getRequestHeaders().get("Cookie");
            if (all == null) return null;
            for (String line : all) {
                for (String part : line.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) return kv[1];
                }
            }
            return null;
        }
    }

    /** What a route answers. */
    public static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();
        /** Bytes per second the body is sent at; 0 sends it at once. */
        int rate;
        Resp(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        public Resp header(String name, String value) { headers.put(name, value); return this; }
        public Resp rate(int bytesPerSecond) { rate = bytesPerSecond; return this; }
    }

    public interface Route { Resp handle(Req req) throws IOException; }

    private static BackendStub instance;

    /** Starts the one server of this JVM and points the app's base URLs at it. */
    public static synchronized BackendStub start() {
        if (instance == null) {
            try {
                instance = new BackendStub();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public final String base;
    public final JsonObject state;
    /** userInfo cookie value -> user id; the newest session of a user ends the older ones. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Everything the app reported (events, study time), by path. */
    public final Map<String, List<String>> reports = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final HubServer hub;

    private BackendStub() throws IOException {
        try (InputStream in = BackendStub.class.getResourceAsStream("/data.json")) {
            state = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::dispatch);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.setProperty("union.url.api", base + "/api/");
        System.setProperty("union.url.uapi", base + "/uapi/");
        System.setProperty("union.url.help", base + "/m/help/unionapp/");
        System.setProperty("union.url.japi", base + "/japi/");
        System.setProperty("union.url.cj", base + "/cj/");
        hub = new HubServer(this);
        try {
            System.setProperty("union.url.sso", hub.open());
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        System.setProperty("union.url.img", base + "/files/");
        System.setProperty("union.url.img3", base + "/files/");
        System.setProperty("polyv.download.base", base + "/video");
        union().addProperty("dozDomain", "127.0.0.1:" + server.getAddress().getPort());
        union().addProperty("splashScreenImg", base + "/files/splash.png");
        union().addProperty("android", base + "/files/skin.zip");
        state.getAsJsonObject("appVersion").addProperty("androidAppDownLoad", base + "/files/app.apk");
        StartRoutes.register(this);
        OrderRoutes.register(this);
        LiveRoutes.register(this);
        AccountRoutes.register(this);
        CourseRoutes.register(this);
        ToolRoutes.register(this);
        DownloadRoutes.register(this);
        AskRoutes.register(this);
    }

    /** The app's process ended (a test starts a new one): its hub connections close. */
    public void processEnded() {
        hub.dropAll();
    }

    /** A route for one path; a path ending in "*" serves every path that starts with the rest of it. */
    public void route(String method, String path, Route route) { routes.put(method + " " + path, route); }

    public JsonObject union() { return state.getAsJsonObject("union"); }

    /** The user a request is signed in as (Auth cookie, token header or unionUser cookie), or null. */
    public JsonObject userOf(Req req) {
        String[] keys = {req.cookie("Auth"), req.cookie("unionUser"), req.param("unionUser"), req.header("token")};
        for (String key : keys) {
            if (key == null) continue;
            String id = sessions.get(key);
            if (id == null) id = tokenOwner(key);
            if (id != null) return user(id);
        }
        return null;
    }

    private String tokenOwner(String token) {
        for (JsonElement e : state.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (token.equals(str(u, "jwtToKen")) || token.equals(str(u, "javaToken"))) {
                return sessions.containsValue(str(u, "userId")) ? str(u, "userId") : null;
            }
        }
        return null;
    }

    public JsonObject user(String id) {
        for (JsonElement e : state.getAsJsonArray("users")) {
            if (id.equals(str(e.getAsJsonObject(), "userId"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Signs a user in: a new session that ends the user's older ones. */
    public String signIn(JsonObject user) {
        String id = str(user, "userId");
        sessions.values().removeIf(id::equals);
        hub.signedIn(id);
        String key = "u" + id + "-" + Long.toHexString(System.nanoTime());
        sessions.put(key, id);
        user.addProperty("jwtToKen", "jwt-" + key);
        user.addProperty("javaToken", "java-" + key);
        return key;
    }

    public void report(String path, String what) {
        reports.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(what);
    }

    public List<String> reports(String path) {
        List<String> list = reports.get(path);
        return list == null ? new ArrayList<>() : list;
    }

    // ---- envelopes ----

    /** Envelope A (api hosts): status s, data in list. */
    public static Resp a(int s, String msg, JsonElement list) {
        JsonObject o = new JsonObject();
        o.addProperty("s", s);
        o.addProperty("msg", msg);
        if (list != null) o.add("list", list);
        return json(o);
    }

    /** Envelope A with one page of a longer list: count, pgIndex and pgSize beside it. */
    public static Resp page(int s, JsonArray list, int count, int index, int size) {
        JsonObject o = new JsonObject();
        o.addProperty("s", s);
        o.addProperty("msg", "");
        o.addProperty("count", count);
        o.addProperty("pgIndex", index);
        o.addProperty("pgSize", size);
        o.add("list", list);
        return json(o);
    }

    /** Envelope B (japi, cj): code, data, message. */
    public static Resp b(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return json(o);
    }

    public static Resp json(JsonElement o) {
        return new Resp(200, "application/json;charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Resp html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
        return new Resp(200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    public static Resp bytes(String type, byte[] body) { return new Resp(200, type, body); }

    public static Resp notFound(String path) { return new Resp(404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8)); }

    public static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A small PNG of one solid colour. */
    public static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                raw.write(0);
                for (int x = 0; x < width; x++) {
                    raw.write(rgb >> 16 & 255); raw.write(rgb >> 8 & 255); raw.write(rgb & 255);
                }
            }
            java.util.zip.Deflater d = new java.util.zip.Deflater();
            d.setInput(raw.toByteArray()); d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!d.finished()) z.write(buf, 0, d.deflate(buf));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(width).putInt(height);
            ihdr.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(out, "IHDR", ihdr.array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t); crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t); out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A zip holding the given entries. */
    public static byte[] zip(Map<String, byte[]> entries) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                    zip.putNextEntry(new ZipEntry(e.getKey()));
                    zip.write(e.getValue());
                    zip.closeEntry();
                }
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            Req req = new Req(ex, body);
            String path = req.path.endsWith("/") && req.path.length() > 1 ? req.path.substring(0, req.path.length() - 1) : req.path;
            Route route = routes.get(req.method + " " + path);
            if (route == null) route = routes.get("* " + path);
            if (route == null) route = prefixRoute(req.method + " " + path);
            Resp resp = route == null ? notFound(path) : route.handle(req);
            SimpleDateFormat gmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            ex.getResponseHeaders().set("Date", gmt.format(new Date()));
            ex.getResponseHeaders().set("Content-Type", resp.type);
            for (Map.Entry<String, String> h : resp.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
            ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
            if (resp.rate > 0) {
                sendSlowly(ex, resp);
                return;
            }
            try (OutputStream out = ex.getResponseBody()) {
                out.write(resp.body);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }

    /** The route of the longest "*" path that the request's path starts with, or null. */
    private Route prefixRoute(String key) {
        String best = null;
        for (String k : routes.keySet()) {
            if (k.endsWith("*") && key.startsWith(k.substring(0, k.length() - 1)) && (best == null || k.length() > best.length())) best = k;
        }
        return best == null ? null : routes.get(best);
    }

    /** Sends the body in tenths of its rate, one a tenth of a second; a client that hangs up ends it. */
    private static void sendSlowly(HttpExchange ex, Resp resp) {
        int step = Math.max(1, resp.rate / 10);
        OutputStream out = ex.getResponseBody();
        try {
            for (int i = 0; i < resp.body.length; i += step) {
                out.write(resp.body, i, Math.min(step, resp.body.length - i));
                out.flush();
                Thread.sleep(100);
            }
            out.close();
        } catch (IOException | InterruptedException e) {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    static JsonArray array(JsonObject o, String name) {
        JsonArray a = o.getAsJsonArray(name);
        return a == null ? new JsonArray() : a;
    }
}
