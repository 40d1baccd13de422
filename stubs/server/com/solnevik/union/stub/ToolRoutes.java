// Backend stand-in routes for the exam, relearn and tool jobs (J29 to J33): sales classes and their
// papers, relearn requests (uapi envelope C), messages, feedback, and the image upload they use.
package com.solnevik.union.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ToolRoutes {

    private ToolRoutes() {
    }

    static void register(BackendStub b) {
        // J31 messages: one row per message class of the user, then the user's messages paged.
        b.route("POST", "/api/v1/message/GetUserMessageForParClass", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            Map<Integer, JsonObject> rows = new LinkedHashMap<>();
            for (JsonObject m : messagesOf(b, user)) {
                int parClassId = m.get("parClassId").getAsInt();
                JsonObject row = rows.get(parClassId);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("parClassId", parClassId);
                    row.addProperty("parClassName", BackendStub.str(m, "parClassName"));
                    row.addProperty("classId", parClassId);
                    row.addProperty("className", BackendStub.str(m, "parClassName"));
                    row.addProperty("title", BackendStub.str(m, "title"));
                    row.addProperty("messageContent", BackendStub.str(m, "content"));
                    row.addProperty("lastPriveteTime", BackendStub.str(m, "addTime"));
                    row.addProperty("noReadNum", 0);
                    rows.put(parClassId, row);
                }
                if (m.get("stateTf").getAsInt() == 0) {
                    row.addProperty("noReadNum", row.get("noReadNum").getAsInt() + 1);
                }
            }
            JsonArray list = new JsonArray();
            rows.values().forEach(list::add);
            return BackendStub.a(10006, "", list);
        });
        b.route("POST", "/api/v1/union/innermessage/getinnermessagelist", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            int index = Math.max(1, intParam(req, "pageIndex", 1));
            int size = Math.max(1, intParam(req, "pageSize", 10));
            List<JsonObject> all = messagesOf(b, user);
            JsonArray list = new JsonArray();
            for (int i = (index - 1) * size; i < all.size() && i < index * size; i++) {
                list.add(all.get(i).deepCopy());
                // A listed message counts as read from now on.
                all.get(i).addProperty("stateTf", 1);
            }
            JsonObject o = new JsonObject();
            o.addProperty("s", 10006);
            o.addProperty("msg", "");
            o.addProperty("count", all.size());
            o.addProperty("pgIndex", index);
            o.addProperty("pgSize", size);
            o.add("list", list);
            return BackendStub.json(o);
        });
        b.route("GET", "/api/v1/union/innermessage/clearallmessage", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            String id = BackendStub.str(user, "userId");
            JsonArray messages = BackendStub.array(b.state, "messages");
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (id.equals(BackendStub.str(messages.get(i).getAsJsonObject(), "userId"))) messages.remove(i);
            }
            return BackendStub.a(10006, "清除成功", null);
        });

        // J32 feedback.
        b.route("GET", "/api/v1/basic/feedback/getoption", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : BackendStub.array(b.state, "feedbackOptions")) {
                if (String.valueOf(req.param("type")).equals(BackendStub.str(e.getAsJsonObject(), "type"))) list.add(e);
            }
            return BackendStub.a(10006, "", list);
        });
        b.route("POST", "/api/v1/basic/feedback/add", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            String content = req.param("content");
            if (content == null || content.isEmpty()) return BackendStub.a(10002, "请输入反馈内容", null);
            JsonObject f = new JsonObject();
            f.addProperty("userId", BackendStub.str(user, "userId"));
            for (Map.Entry<String, String> p : req.params.entrySet()) f.addProperty(p.getKey(), p.getValue());
            BackendStub.array(b.state, "feedbacks").add(f);
            return BackendStub.a(10006, "提交成功", null);
        });

        // Image upload (japi, envelope B): each file is kept and served under /files/upload/.
        b.route("POST", "/japi/ess-open-api/oss/upload-batch", req -> {
            if (b.userOf(req) == null) return BackendStub.b(401, "未登录", null);
            JsonArray data = new JsonArray();
            for (Map.Entry<String, byte[]> file : multipartFiles(req).entrySet()) {
                String path = "/files/upload/" + System.nanoTime() + "-" + file.getKey();
                byte[] bytes = file.getValue();
                b.route("GET", path, r -> BackendStub.bytes("image/png", bytes));
                JsonObject item = new JsonObject();
                item.addProperty("url", b.base + path);
                data.add(item);
            }
            if (data.size() == 0) return BackendStub.b(400, "没有文件", null);
            return BackendStub.b(200, "", data);
        });
    }

    /** The user's messages, newest first (the state's own objects). */
    private static List<JsonObject> messagesOf(BackendStub b, JsonObject user) {
        String id = BackendStub.str(user, "userId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : BackendStub.array(b.state, "messages")) {
            if (id.equals(BackendStub.str(e.getAsJsonObject(), "userId"))) list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparing((JsonObject m) -> BackendStub.str(m, "addTime")).reversed());
        return list;
    }

    private static int intParam(BackendStub.Req req, String name, int def) {
        try {
            return Integer.parseInt(req.param(name));
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The file parts of a multipart/form-data body: file name -> bytes. */
    static Map<String, byte[]> multipartFiles(BackendStub.Req req) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        String type = req.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return files;
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = req.body;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                int fn = headers.indexOf("filename=\"");
                if (fn >= 0) {
                    String name = headers.substring(fn + 10, headers.indexOf('"', fn + 10));
                    name = name.substring(name.lastIndexOf('/') + 1);
                    byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                    files.put(name, content);
                }
            }
            start = next;
        }
        return files;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
