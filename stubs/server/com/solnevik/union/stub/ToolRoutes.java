// Backend stand-in routes for the exam, relearn and tool screens: sales classes and their
// papers, relearn requests (uapi envelope C), messages, feedback, and the image upload they use.
package com.solnevik.union.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ToolRoutes {

    private ToolRoutes() {
    }

    static void register(BackendStub b) {
        // Messages: one row per message class of the user, then the user's messages paged.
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
            return BackendStub.page(10006, list, all.size(), index, size);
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

        // Feedback.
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

        // Practice exams: the exam class's sales classes, bought or not, and a sales class's papers.
        b.route("GET", "/api/v6/tiku/sales/list", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            JsonArray bought = new JsonArray();
            JsonArray notBought = new JsonArray();
            for (JsonElement e : BackendStub.array(b.state, "salesClasses")) {
                JsonObject group = e.getAsJsonObject();
                if (!BackendStub.str(group, "examClassId").equals(req.param("classId"))) continue;
                boolean isBuy = group.getAsJsonArray("buyers").contains(user.get("userId"));
                JsonObject out = new JsonObject();
                out.addProperty("classId", req.param("classId"));
                out.addProperty("parentId", BackendStub.str(group, "parentId"));
                out.addProperty("parentName", BackendStub.str(group, "parentName"));
                out.addProperty("isBuy", isBuy ? 1 : 0);
                JsonArray children = new JsonArray();
                for (JsonElement c : group.getAsJsonArray("salesClassList")) {
                    JsonObject child = c.getAsJsonObject().deepCopy();
                    child.addProperty("parentId", BackendStub.str(group, "parentId"));
                    child.addProperty("parentName", BackendStub.str(group, "parentName"));
                    child.addProperty("isBuy", isBuy ? 1 : 0);
                    child.addProperty("paperCount", papersOf(b, BackendStub.str(child, "objectId")).size());
                    children.add(child);
                }
                out.add("salesClassList", children);
                (isBuy ? bought : notBought).add(out);
            }
            JsonObject list = new JsonObject();
            list.add("isBuySalesClass", bought);
            list.add("noBuySalesClass", notBought);
            return BackendStub.a(10006, "", list);
        });
        b.route("GET", "/api/v6/tiku/sales/paperList", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            JsonObject group = salesGroupOf(b, req.param("id"));
            if (group == null || !group.getAsJsonArray("buyers").contains(user.get("userId"))) {
                return BackendStub.a(10002, "未购买该题库", null);
            }
            List<JsonObject> papers = papersOf(b, req.param("id"));
            if (papers.isEmpty()) return BackendStub.a(10009, "没有数据", null);
            int index = Math.max(1, intParam(req, "pageIndex", 1));
            int size = Math.max(1, intParam(req, "pageSize", 10));
            JsonArray list = new JsonArray();
            for (int i = (index - 1) * size; i < papers.size() && i < index * size; i++) list.add(papers.get(i));
            return BackendStub.page(10006, list, papers.size(), index, size);
        });
        // Question-bank pages, from the state at each request: an exam item is its paper; any other page
        // lists the papers of the sales classes the signed-in user bought.
        b.route("GET", "/m/tiku/exam/item/*", req -> {
            for (JsonElement e : BackendStub.array(b.state, "papers")) {
                JsonObject paper = e.getAsJsonObject();
                if (req.path.endsWith("/item/" + BackendStub.str(paper, "paperId"))) {
                    return BackendStub.html(BackendStub.str(paper, "paperName"), "<h1>" + BackendStub.str(paper, "paperName") + "</h1>");
                }
            }
            return BackendStub.notFound(req.path);
        });
        b.route("GET", "/m/tiku/*", req -> {
            JsonObject user = b.userOf(req);
            StringBuilder page = new StringBuilder("<h1>题库</h1><ul>");
            for (JsonElement e : BackendStub.array(b.state, "salesClasses")) {
                JsonObject group = e.getAsJsonObject();
                if (user == null || !group.getAsJsonArray("buyers").contains(user.get("userId"))) continue;
                for (JsonElement c : group.getAsJsonArray("salesClassList")) {
                    for (JsonObject paper : papersOf(b, BackendStub.str(c.getAsJsonObject(), "objectId"))) {
                        page.append("<li><a href=\"/m/tiku/exam/item/").append(BackendStub.str(paper, "paperId")).append("\">")
                                .append(BackendStub.str(paper, "paperName")).append("</a></li>");
                    }
                }
            }
            return BackendStub.html("题库", page.append("</ul>").toString());
        });

        // Relearn (uapi, envelope C; token = the user's jwtToKen, stamp and MyClassId come in the
        // query, as the app sends them, or in headers).
        b.route("GET", "/uapi/Course/Relearn/Get", req -> {
            JsonObject user = relearnUser(b, req);
            if (user == null) return resultC(null, "登录已失效");
            JsonObject found = relearnRequest(b, user, req.param("MyClassId") != null ? req.param("MyClassId") : req.header("MyClassId"));
            return resultC(found == null ? null : found.deepCopy(), "");
        });
        b.route("GET", "/uapi/Course/Relearn/GetTrueNameMobile", req -> {
            JsonObject user = relearnUser(b, req);
            if (user == null) return resultC(null, "登录已失效");
            JsonObject o = new JsonObject();
            String name = "";
            for (JsonElement e : BackendStub.array(b.state, "trueNames")) {
                if (BackendStub.str(user, "userId").equals(BackendStub.str(e.getAsJsonObject(), "userId"))) {
                    name = BackendStub.str(e.getAsJsonObject(), "TrueName");
                }
            }
            o.addProperty("TrueName", name);
            o.addProperty("MobilePhone", BackendStub.str(user, "mobilePhone"));
            return resultC(o, "");
        });
        b.route("POST", "/uapi/Course/Relearn/ApplyRelearn", req -> {
            JsonObject user = relearnUser(b, req);
            if (user == null) return resultC(null, "登录已失效");
            String classId = req.param("MyClassId");
            JsonObject own = null;
            for (JsonElement e : BackendStub.array(b.state, "userClasses")) {
                JsonObject o = e.getAsJsonObject();
                if (BackendStub.str(user, "userId").equals(BackendStub.str(o, "userId")) && String.valueOf(classId).equals(BackendStub.str(o, "myClassId"))) own = o;
            }
            if (own == null || own.get("relearn").getAsInt() != 2) return resultC(null, "该班级不能申请重学");
            for (String field : new String[]{"TrueName", "SfzCard", "SfArea", "XXCJImage"}) {
                if (req.param(field) == null || req.param(field).isEmpty()) return resultC(null, "请填写完整的申请信息");
            }
            JsonObject request = relearnRequest(b, user, classId);
            if (request == null) {
                request = new JsonObject();
                BackendStub.array(b.state, "relearnRequests").add(request);
            }
            request.addProperty("UserId", Integer.parseInt(BackendStub.str(user, "userId")));
            request.addProperty("MyClassId", classId);
            request.addProperty("MyClassName", BackendStub.str(CourseRoutes.classOf(b, classId), "myClassName"));
            request.addProperty("TrueName", req.param("TrueName"));
            request.addProperty("MobilePhone", req.param("MobilePhone"));
            request.addProperty("SfzCard", req.param("SfzCard"));
            request.addProperty("ZkzCard", req.param("ZkzCard"));
            request.addProperty("Area", req.param("SfArea"));
            request.addProperty("ImgPath", req.param("XXCJImage"));
            request.addProperty("State", 3);
            // The class now waits for the review.
            own.addProperty("relearn", 3);
            return resultC(request.deepCopy(), "");
        });
        b.route("GET", "/special/relearn", req -> BackendStub.html("重学申请", "<h1>重学申请已提交，请等待审核</h1>"));
    }

    private static BackendStub.Resp resultC(JsonObject result, String description) {
        JsonObject o = new JsonObject();
        o.add("Result", result);
        o.addProperty("ResultDescription", description);
        return BackendStub.json(o);
    }

    private static JsonObject relearnUser(BackendStub b, BackendStub.Req req) {
        String token = req.header("token") != null ? req.header("token") : req.param("token");
        for (JsonElement e : b.state.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (token != null && token.equals(BackendStub.str(u, "jwtToKen")) && b.sessions.containsValue(BackendStub.str(u, "userId"))) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject relearnRequest(BackendStub b, JsonObject user, String classId) {
        for (JsonElement e : BackendStub.array(b.state, "relearnRequests")) {
            JsonObject r = e.getAsJsonObject();
            if (BackendStub.str(user, "userId").equals(BackendStub.str(r, "UserId")) && String.valueOf(classId).equals(BackendStub.str(r, "MyClassId"))) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject salesGroupOf(BackendStub b, String salesClassId) {
        for (JsonElement e : BackendStub.array(b.state, "salesClasses")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("salesClassList")) {
                if (String.valueOf(salesClassId).equals(BackendStub.str(c.getAsJsonObject(), "objectId"))) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> papersOf(BackendStub b, String salesClassId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : BackendStub.array(b.state, "papers")) {
            if (String.valueOf(salesClassId).equals(BackendStub.str(e.getAsJsonObject(), "salesClassId"))) list.add(e.getAsJsonObject());
        }
        return list;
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
}
