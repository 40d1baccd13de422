// Backend stand-in routes for offline use: the download permission (isdown), the
// download log (adddownlog), the classes' end dates (checkcourse) and the lessons' video files that the
// Polyv downloader stand-in fetches (GET /video/<vid>?bitrate=<n>: a small MP4 per lesson, sent at
// "bytesPerSecond", resumable with a Range request; looked up in the state at each request, 404 for an unknown vid).
// State: "downloads" (maxDevices a user may download a class on, the devices and logs so far, sizes).
package com.solnevik.union.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

final class DownloadRoutes {

    private DownloadRoutes() {
    }

    static void register(BackendStub b) {
        JsonObject downloads = b.state.getAsJsonObject("downloads");
        b.route("GET", "/api/v5/study/isdown", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            String id = req.param("myclassid");
            JsonObject own = CourseRoutes.ownership(b, user, id);
            if (own == null) return BackendStub.a(0, "没有该课程", null);
            if (CourseRoutes.expired(own)) return BackendStub.a(0, "课程已过期", null);
            // A class downloads on at most maxDevices devices of a user.
            int count = 0;
            for (JsonElement e : downloads.getAsJsonArray("devices")) {
                JsonObject d = e.getAsJsonObject();
                if (!BackendStub.str(d, "userId").equals(BackendStub.str(user, "userId")) || !BackendStub.str(d, "myClassId").equals(id)) continue;
                if (BackendStub.str(d, "code").equals(req.param("code"))) return BackendStub.a(10006, "", null);
                count++;
            }
            int max = downloads.get("maxDevices").getAsInt();
            if (count >= max) return BackendStub.a(0, "该课程已在" + max + "台设备上下载，不能再下载", null);
            JsonObject device = new JsonObject();
            device.addProperty("userId", BackendStub.str(user, "userId"));
            device.addProperty("myClassId", id);
            device.addProperty("code", req.param("code"));
            downloads.getAsJsonArray("devices").add(device);
            return BackendStub.a(10006, "", null);
        });
        b.route("GET", "/api/v5/study/adddownlog", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            if (CourseRoutes.ownership(b, user, req.param("myclassid")) == null) return BackendStub.a(0, "没有该课程", null);
            JsonObject log = new JsonObject();
            log.addProperty("userId", BackendStub.str(user, "userId"));
            log.addProperty("myClassId", req.param("myclassid"));
            log.addProperty("dcourseId", req.param("dcourseid"));
            downloads.getAsJsonArray("logs").add(log);
            return BackendStub.a(10006, "", null);
        });
        b.route("POST", "/api/v1/union/Course/checkcourse", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            for (String id : String.valueOf(req.param("myClassIds")).split(",")) {
                JsonObject own = CourseRoutes.ownership(b, user, id.trim());
                if (own == null) continue;
                JsonObject item = new JsonObject();
                item.addProperty("myClassId", id.trim());
                item.addProperty("endTime", BackendStub.str(own, "endDateTime"));
                list.add(item);
            }
            return BackendStub.a(10006, "", list);
        });
        b.route("GET", "/video/*", req -> {
            String vid = req.path.substring("/video/".length());
            JsonObject lesson = lessonOfVid(b, vid);
            if (lesson == null) return BackendStub.notFound(req.path);
            int seconds = lesson.get("videoTime").getAsInt();
            b.report("video", vid);
            int bitRate = req.param("bitrate") == null ? 1 : Math.max(1, Integer.parseInt(req.param("bitrate")));
            byte[] bytes = mp4(seconds, downloads.get("bytesPerBitRate").getAsInt() * bitRate);
            int rate = downloads.get("bytesPerSecond").getAsInt();
            String range = req.header("Range");
            if (range == null || !range.startsWith("bytes=")) {
                return BackendStub.bytes("video/mp4", bytes).rate(rate);
            }
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (from >= bytes.length) {
                return new BackendStub.Resp(416, "text/plain", new byte[0]).header("Content-Range", "bytes */" + bytes.length);
            }
            return new BackendStub.Resp(206, "video/mp4", Arrays.copyOfRange(bytes, from, bytes.length)).rate(rate)
                    .header("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        });
    }

    /** The lesson of the state with this Polyv vid, or null. */
    private static JsonObject lessonOfVid(BackendStub b, String vid) {
        for (JsonElement e : b.state.getAsJsonArray("classes")) {
            for (JsonObject lesson : CourseRoutes.lessons(e.getAsJsonObject())) {
                if (vid.equals(BackendStub.str(lesson, "outerVideoId"))) return lesson;
            }
        }
        return null;
    }

    /** The lesson's MP4 (moov first) with an mdat box that makes it size bytes long. */
    private static byte[] mp4(int seconds, int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(CourseRoutes.mp4(seconds));
            int body = Math.max(0, size - out.size() - 8);
            out.write(java.nio.ByteBuffer.allocate(8).putInt(body + 8).put("mdat".getBytes(java.nio.charset.StandardCharsets.US_ASCII)).array());
            out.write(new byte[body]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
