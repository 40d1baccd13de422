// Backend stand-in routes for the offline jobs (J21 to J23): the download permission (isdown), the
// download log (adddownlog), the classes' end dates (checkcourse) and the lessons' video files that the
// Polyv downloader stand-in fetches (GET /video/<vid>?bitrate=<n>, small MP4s made here).
package com.solnevik.union.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class DownloadRoutes {

    private DownloadRoutes() {
    }

    static void register(BackendStub b) {
        b.route("GET", "/video/*", req -> {
            String vid = URLDecoder.decode(req.path.substring("/video/".length()), StandardCharsets.UTF_8);
            JsonObject lesson = lesson(b.state, vid);
            if (lesson == null) {
                return new BackendStub.Resp(404, "text/plain", ("no video " + vid).getBytes(StandardCharsets.UTF_8));
            }
            b.report("video", vid);
            JsonObject video = b.state.getAsJsonObject("video");
            int bitRate = req.param("bitrate") == null ? 1 : Integer.parseInt(req.param("bitrate"));
            byte[] bytes = mp4(video.get("seconds").getAsInt(), video.get("bytesPerBitRate").getAsInt() * Math.max(1, bitRate));
            int rate = video.get("bytesPerSecond").getAsInt();
            String range = req.header("Range");
            if (range == null || !range.startsWith("bytes=")) {
                return BackendStub.bytes("video/mp4", bytes).rate(rate);
            }
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (from >= bytes.length) {
                return new BackendStub.Resp(416, "text/plain", new byte[0]).header("Content-Range", "bytes */" + bytes.length);
            }
            byte[] rest = java.util.Arrays.copyOfRange(bytes, from, bytes.length);
            return new BackendStub.Resp(206, "video/mp4", rest).rate(rate)
                    .header("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        });
    }

    /** The lesson anywhere in the state whose outerVideoId is vid, or null. */
    static JsonObject lesson(JsonElement e, String vid) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                JsonObject found = lesson(x, vid);
                if (found != null) return found;
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (vid.equals(BackendStub.str(o, "outerVideoId"))) return o;
            for (Map.Entry<String, JsonElement> x : o.entrySet()) {
                JsonObject found = lesson(x.getValue(), vid);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A small MP4: ftyp, moov with mvhd (duration) and one trak/tkhd (640x360), then mdat filling size bytes. */
    static byte[] mp4(int seconds, int size) {
        try {
            ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
            DataOutputStream m = new DataOutputStream(mvhd);
            m.writeInt(0); m.writeInt(0); m.writeInt(0);
            m.writeInt(1000); m.writeInt(seconds * 1000);
            m.writeInt(0x00010000); m.writeShort(0x0100); m.write(new byte[10]);
            matrix(m); m.write(new byte[24]); m.writeInt(2);
            ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
            DataOutputStream t = new DataOutputStream(tkhd);
            t.writeInt(3); t.writeInt(0); t.writeInt(0); t.writeInt(1); t.writeInt(0); t.writeInt(seconds * 1000);
            t.write(new byte[8]); t.writeShort(0); t.writeShort(0); t.writeShort(0); t.writeShort(0);
            matrix(t); t.writeInt(640 << 16); t.writeInt(360 << 16);
            byte[] trak = box("trak", box("tkhd", tkhd.toByteArray()));
            ByteArrayOutputStream moov = new ByteArrayOutputStream();
            moov.write(box("mvhd", mvhd.toByteArray()));
            moov.write(trak);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(box("ftyp", "isom\0\0\2\0isommp41".getBytes(StandardCharsets.ISO_8859_1)));
            out.write(box("moov", moov.toByteArray()));
            out.write(box("mdat", new byte[Math.max(0, size - out.size() - 8)]));
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void matrix(DataOutputStream o) throws IOException {
        int[] unity = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int v : unity) o.writeInt(v);
    }

    private static byte[] box(String type, byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(body.length + 8);
        d.write(type.getBytes(StandardCharsets.ISO_8859_1));
        d.write(body);
        return out.toByteArray();
    }

    static JsonArray array(JsonObject o, String name) {
        return BackendStub.array(o, name);
    }
}
