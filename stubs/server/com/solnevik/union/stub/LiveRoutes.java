// Backend stand-in routes for the live room and its handouts: the japi live
// endpoints, the room's intro page and the handout PDF files, all built from the "live" state.
package com.solnevik.union.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class LiveRoutes {

    private LiveRoutes() {
    }

    static void register(BackendStub b) {
        b.route("GET", "/japi/ess-union-api/lmmember/do/union-info", req -> {
            if (b.userOf(req) == null) return BackendStub.b(401, "未登录", null);
            if (!b.union().get("unionId").getAsString().equals(req.header("unioncode"))) {
                return BackendStub.b(404, "联盟不存在", null);
            }
            return BackendStub.b(200, "ok", b.state.getAsJsonObject("live").get("unionLive"));
        });
        b.route("GET", "/japi/ess-live-api/liveInfo/word-list", req -> {
            if (b.userOf(req) == null) return BackendStub.b(401, "未登录", null);
            JsonObject room = room(b, req.param("liveId"));
            if (room == null) return BackendStub.b(404, "直播不存在", null);
            JsonArray list = new JsonArray();
            for (JsonElement e : room.getAsJsonArray("handouts")) {
                JsonObject h = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("id", BackendStub.str(h, "id"));
                item.addProperty("liveId", BackendStub.str(room, "liveId"));
                item.addProperty("courseName", BackendStub.str(h, "courseName"));
                item.addProperty("lmDownloadUrl", b.base + "/files/live-handout?id=" + BackendStub.str(h, "id"));
                list.add(item);
            }
            return BackendStub.b(200, "ok", list);
        });
        b.route("GET", "/japi/ess-live-api/sign/user", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.b(401, "未登录", null);
            JsonObject room = room(b, req.param("liveId"));
            if (room == null) return BackendStub.b(404, "直播不存在", null);
            String userId = BackendStub.str(user, "userId");
            JsonObject data = new JsonObject();
            data.addProperty("sdkAppId", BackendStub.str(room, "sdkAppId"));
            data.addProperty("userId", "u" + userId);
            data.addProperty("userSig", "sig-" + userId + "-" + BackendStub.str(room, "liveId"));
            data.addProperty("playUrl", b.base + "/live/" + BackendStub.str(room, "liveId") + ".flv");
            data.addProperty("isTeacher", room.getAsJsonArray("teachers").toString().contains("\"" + userId + "\"") ? 1 : 0);
            data.addProperty("restStatus", room.get("restStatus").getAsInt());
            data.addProperty("userType", 1);
            return BackendStub.b(200, "ok", data);
        });
        b.route("GET", "/japi/ess-live-api/liveInfo/get-v1-live", req -> {
            if (b.userOf(req) == null) return BackendStub.b(401, "未登录", null);
            JsonObject room = room(b, req.param("liveId"));
            if (room == null) return BackendStub.b(404, "直播不存在", null);
            JsonObject data = new JsonObject();
            for (String key : new String[]{"title", "status", "startDate", "endDate", "teacherName", "teacherPic"}) {
                data.add(key, room.get(key));
            }
            data.addProperty("wapUnionJieShaoUrl", b.base + "/m/live/intro?liveId=" + BackendStub.str(room, "liveId"));
            return BackendStub.b(200, "ok", data);
        });
        b.route("GET", "/m/live/intro", req -> {
            JsonObject room = room(b, req.param("liveId"));
            if (room == null) return BackendStub.html("直播", "<p>直播不存在</p>");
            return BackendStub.html(BackendStub.str(room, "title"), "<h1>" + BackendStub.str(room, "title") + "</h1><p>"
                    + BackendStub.str(room, "intro") + "</p>");
        });
        // A handout's PDF, made from its title and page count; a handout with no pages has no file.
        b.route("GET", "/files/live-handout", req -> {
            for (JsonElement r : b.state.getAsJsonObject("live").getAsJsonArray("rooms")) {
                for (JsonElement e : r.getAsJsonObject().getAsJsonArray("handouts")) {
                    JsonObject h = e.getAsJsonObject();
                    if (h.get("id").getAsString().equals(req.param("id")) && h.has("pages")) {
                        return BackendStub.bytes("application/pdf", pdf(BackendStub.str(h, "courseName"), h.get("pages").getAsInt()));
                    }
                }
            }
            return new BackendStub.Resp(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        });
    }

    private static JsonObject room(BackendStub b, String liveId) {
        for (JsonElement e : b.state.getAsJsonObject("live").getAsJsonArray("rooms")) {
            if (e.getAsJsonObject().get("liveId").getAsString().equals(liveId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A plain PDF of the given number of empty pages (no xref table; readers rebuild it). */
    static byte[] pdf(String title, int pages) {
        StringBuilder kids = new StringBuilder();
        StringBuilder objects = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(3 + i).append(" 0 R ");
            objects.append(3 + i).append(" 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>\nendobj\n");
        }
        String text = "%PDF-1.4\n% " + title + "\n1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n"
                + "2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>\nendobj\n"
                + objects + "trailer\n<< /Root 1 0 R >>\n%%EOF\n";
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
