// Backend stand-in routes for the start and the home shell.
package com.solnevik.union.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class StartRoutes {

    private StartRoutes() {
    }

    static void register(BackendStub b) {
        b.route("GET", "/api/v1/union/unioninfo/getunioninfo", req ->
                b.union().get("unionId").getAsString().equals(req.param("unionId"))
                        ? BackendStub.a(10006, "", b.union()) : BackendStub.a(0, "no such union", null));
        b.route("GET", "/uapi/UnionInfo/info/GetAppVersionInfo", req -> BackendStub.a(10006, "", b.state.get("appVersion")));
        b.route("POST", "/api/v1/union/login/newsignin", req -> {
            String key = req.param("unionUser");
            String id = key == null ? null : b.sessions.get(key);
            if (id == null) {
                return BackendStub.a(10007, "登录已失效", null);
            }
            JsonObject user = b.user(id).deepCopy();
            user.remove("password");
            return BackendStub.a(10006, "", user).header("Set-Cookie", "Auth=" + key + "; Path=/");
        });
        // Reports are kept as they came.
        b.route("POST", "/cj/new/entry", req -> {
            b.report("entry", new String(req.body, StandardCharsets.UTF_8));
            return BackendStub.b(200, "ok", null);
        });
        b.route("POST", "/cj/bigdata-studyduration/up", req -> {
            if (b.userOf(req) == null) return BackendStub.b(401, "未登录", null);
            b.report("studyduration", new String(req.body, StandardCharsets.UTF_8));
            return BackendStub.b(200, "ok", null);
        });
        b.route("POST", "/api/v1/union/course/synsytudytime/new", req -> {
            if (b.userOf(req) == null) return BackendStub.a(10001, "未登录", null);
            b.report("synsytudytime", req.param("logs"));
            return BackendStub.a(10006, "", null);
        });
        // Files the state names.
        b.route("GET", "/files/splash.png", req -> BackendStub.bytes("image/png", BackendStub.png(36, 64, 0x2bbb61)));
        b.route("GET", "/files/app.apk", req -> BackendStub.bytes("application/vnd.android.package-archive",
                BackendStub.zip(java.util.Collections.singletonMap("AndroidManifest.xml", new byte[16]))));
        b.route("GET", "/files/skin.zip", req -> BackendStub.bytes("application/zip", skinZip(b)));
        // Plain pages for the web tabs.
        b.route("GET", "/m", req -> BackendStub.html("首页", "<h1>" + b.union().get("unionName").getAsString() + "</h1>"));
        b.route("GET", "/m/tiku", req -> BackendStub.html("题库", "<h1>题库</h1>"));
        // The sign-in service stand-in: a plain form; good name and password set the userInfo cookie
        // and call the app's bridge.
        b.route("GET", "/m/uc/login", req -> loginForm(""));
        b.route("POST", "/m/uc/login", req -> {
            for (com.google.gson.JsonElement e : b.state.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.get("userName").getAsString().equals(req.param("userName"))
                        && u.get("password").getAsString().equals(req.param("password"))) {
                    String key = b.signIn(u);
                    return BackendStub.html("登录", "<script>android.login_Success();</script>")
                            .header("Set-Cookie", "userInfo=" + key + "; Path=/");
                }
            }
            return loginForm("<p>用户名或密码错误</p>");
        });
    }

    private static BackendStub.Resp loginForm(String error) {
        return BackendStub.html("登录", error + "<form method=\"post\" action=\"/m/uc/login\">"
                + "<input name=\"userName\"><input name=\"password\" type=\"password\">"
                + "<button type=\"submit\">登录</button></form>");
    }

    /** The skin package: a folder named by the skin mark with skin.json and its tab icons. */
    private static byte[] skinZip(BackendStub b) {
        String mark = b.union().get("skinMark").getAsString();
        JsonObject skin = b.state.getAsJsonObject("skin");
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put(mark + "/", new byte[0]);
        entries.put(mark + "/skin.json", skin.toString().getBytes(StandardCharsets.UTF_8));
        JsonArray tabs = skin.getAsJsonObject("list").getAsJsonArray("tab_items");
        for (int i = 0; i < tabs.size(); i++) {
            JsonObject tab = tabs.get(i).getAsJsonObject();
            entries.put(mark + "/" + tab.get("normal").getAsString(), BackendStub.png(24, 24, 0x999999));
            entries.put(mark + "/" + tab.get("selectImg").getAsString(), BackendStub.png(24, 24, 0xe13b29));
        }
        for (String list : new String[]{"grid_my_items", "list_my_items"}) {
            for (com.google.gson.JsonElement e : BackendStub.array(skin.getAsJsonObject("list"), list)) {
                entries.put(mark + "/" + e.getAsJsonObject().get("bgImg").getAsString(), BackendStub.png(24, 24, 0x3b7de1));
            }
        }
        return BackendStub.zip(entries);
    }
}
