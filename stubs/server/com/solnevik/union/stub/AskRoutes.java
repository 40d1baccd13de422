// Backend stand-in routes for questions and answers: the japi ess-study-api ask
// endpoints and ess-open-api/oss/upload-batch. Envelope B; the user comes from the token header
// (javaToken) or the session cookie. Questions, answers, complaints, tags and quotas live in the
// state keys "asks", "askComplaints", "askTypes", "askSites" and "askQuota".
package com.solnevik.union.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class AskRoutes {

    private static final String ASK = "/japi/ess-study-api/";
    /** Uploaded images by file name. */
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(9000);

    private AskRoutes() {
    }

    interface UserRoute { BackendStub.Resp handle(BackendStub.Req req, JsonObject body, JsonObject user); }

    private static void post(BackendStub b, String path, UserRoute route) {
        b.route("POST", path, req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.b(401, "登录已失效", null);
            synchronized (b.state) {
                return route.handle(req, path.contains("upload-batch") ? null : req.json(), user);
            }
        });
    }

    static void register(BackendStub b) {
        post(b, "/japi/ess-open-api/oss/upload-batch", (req, body, user) -> {
            JsonArray data = new JsonArray();
            for (byte[] part : multipartFiles(req)) {
                String name = "ask" + ids.incrementAndGet() + ".jpg";
                // Files stay only in this process's memory, each served by a route added here,
                // rather than kept in object storage.
                files.put(name, part);
                b.route("GET", "/files/ask/" + name, r -> BackendStub.bytes("image/jpeg", files.get(name)));
                JsonObject o = new JsonObject();
                o.addProperty("url", b.base + "/files/ask/" + name);
                data.add(o);
            }
            if (data.size() == 0) return BackendStub.b(400, "没有上传文件", null);
            return BackendStub.b(200, "上传成功", data);
        });
        post(b, ASK + "ask-type/do/list-mini", (req, body, user) -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : BackendStub.array(b.state, "askTypes")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                int limit = t.has("limit") ? t.remove("limit").getAsInt() : 0;
                int used = 0;
                boolean onLesson = false;
                for (JsonObject a : asks(b)) {
                    if (!uid(user).equals(s(a, "userId")) || !s(t, "id").equals(s(a, "askTypeParentId"))) continue;
                    used++;
                    onLesson |= s(a, "cid2").equals(s(body, "cid2"));
                }
                t.addProperty("isRunOut", t.get("type").getAsInt() == 1 && used >= limit ? 1 : 0);
                t.addProperty("isUse", onLesson ? 1 : 0);
                data.add(t);
            }
            return BackendStub.b(200, "", data);
        });
        post(b, ASK + "ask-info/save", (req, body, user) -> saveAsk(b, body, user));
        post(b, ASK + "ask-info/delete", (req, body, user) -> {
            JsonObject ask = ask(b, s(body, "askId"));
            if (ask == null || !uid(user).equals(s(ask, "userId"))) return BackendStub.b(403, "只能删除自己的提问", null);
            b.state.getAsJsonArray("asks").remove(ask);
            return BackendStub.b(200, "删除成功", null);
        });
        post(b, ASK + "ask-user-collect/save", (req, body, user) -> {
            JsonObject ask = ask(b, s(body, "askId"));
            if (ask == null) return BackendStub.b(404, "问题不存在", null);
            JsonArray by = ask.getAsJsonArray("collectedBy");
            boolean has = by.contains(user.get("userId"));
            String action = s(body, "actionType");
            if ("1".equals(action)) {
                if (uid(user).equals(s(ask, "userId"))) return BackendStub.b(400, "不能收藏自己的提问", null);
                if (has) return BackendStub.b(400, "已收藏", null);
                by.add(user.get("userId"));
                return BackendStub.b(200, "收藏成功", null);
            }
            if ("2".equals(action) && has) {
                by.remove(user.get("userId"));
                return BackendStub.b(200, "已取消收藏", null);
            }
            return BackendStub.b(400, "未收藏", null);
        });
        post(b, ASK + "ask-answer/save-history", (req, body, user) -> saveHistory(b, body, user));
        post(b, ASK + "ask-complaint/save", (req, body, user) -> {
            JsonObject ask = ask(b, s(body, "askId"));
            if (ask == null || !uid(user).equals(s(ask, "userId"))) return BackendStub.b(403, "只能投诉自己提问的回答", null);
            JsonObject open = null;
            for (JsonElement e : BackendStub.array(b.state, "askComplaints")) {
                JsonObject c = e.getAsJsonObject();
                if (s(c, "askId").equals(s(ask, "id")) && c.get("status").getAsInt() == 0) open = c;
            }
            if ("1".equals(s(body, "actionType"))) {
                if (s(body, "content").isEmpty()) return BackendStub.b(400, "请填写投诉内容", null);
                if (open != null) return BackendStub.b(400, "已投诉，请等待处理", null);
                JsonObject c = new JsonObject();
                c.addProperty("id", ids.incrementAndGet());
                c.addProperty("askId", ask.get("id").getAsInt());
                c.addProperty("userId", uid(user));
                c.addProperty("status", 0);
                c.addProperty("readStatus", 0);
                c.addProperty("content", s(body, "content"));
                c.addProperty("createTime", now());
                c.addProperty("isReply", false);
                b.state.getAsJsonArray("askComplaints").add(c);
                return BackendStub.b(200, "投诉成功", null);
            }
            if (open == null) return BackendStub.b(400, "没有可撤销的投诉", null);
            open.addProperty("status", 1);
            open.addProperty("cancelContent", s(body, "content"));
            open.addProperty("cancelTime", now());
            return BackendStub.b(200, "已撤诉", null);
        });
        post(b, ASK + "ask-info/list-my-ask-site", (req, body, user) -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : BackendStub.array(b.state, "askSites")) {
                JsonObject site = e.getAsJsonObject();
                JsonArray subjects = new JsonArray();
                for (JsonElement se : site.getAsJsonArray("myAskSubjectRsps")) {
                    JsonObject sub = se.getAsJsonObject();
                    for (JsonObject a : asks(b)) {
                        if (inSubject(sub, a) && (uid(user).equals(s(a, "userId")) || a.getAsJsonArray("collectedBy").contains(user.get("userId")))) {
                            JsonObject o = new JsonObject();
                            o.addProperty("subjectId", s(sub, "subjectId"));
                            o.addProperty("subjectCname", s(sub, "subjectCname"));
                            subjects.add(o);
                            break;
                        }
                    }
                }
                if (subjects.size() == 0) continue;
                JsonObject o = new JsonObject();
                o.addProperty("tiKuId", s(site, "tiKuId"));
                o.addProperty("cname", s(site, "cname"));
                o.addProperty("domain", s(site, "domain"));
                o.add("myAskSubjectRsps", subjects);
                data.add(o);
            }
            return BackendStub.b(200, "", data);
        });
        post(b, ASK + "ask-info/update-read", (req, body, user) -> {
            JsonArray idList = body.getAsJsonArray("askId");
            boolean complaints = "3".equals(s(body, "dataType"));
            int n = 0;
            for (JsonElement id : idList) {
                if (complaints) {
                    for (JsonElement e : BackendStub.array(b.state, "askComplaints")) {
                        JsonObject c = e.getAsJsonObject();
                        if (s(c, "askId").equals(id.getAsString()) && uid(user).equals(s(c, "userId")) && c.get("readStatus").getAsInt() == 1) {
                            c.addProperty("readStatus", 2);
                            n++;
                        }
                    }
                } else {
                    JsonObject ask = ask(b, id.getAsString());
                    if (ask != null && ask.getAsJsonArray("unreadBy").remove(user.get("userId"))) n++;
                }
            }
            return BackendStub.b(200, "已读 " + n, null);
        });
        post(b, ASK + "ask-info/do/page", (req, body, user) -> BackendStub.b(200, "", page(b, body, user)));
    }

    // ---- the page ----

    private static JsonObject page(BackendStub b, JsonObject body, JsonObject user) {
        String me = uid(user);
        int rspType = Integer.parseInt(s(body, "rspType"));
        int pageNo = Math.max(1, Integer.parseInt(s(body, "pageNo")));
        int pageSize = Integer.parseInt(s(body, "pageSize"));
        String cid0 = s(body, "cid0"), cid2 = s(body, "cid2"), subjectId = s(body, "subjectId");
        JsonObject subject = subjectId.isEmpty() ? null : subject(b, subjectId);
        List<JsonObject> mine = new ArrayList<>(), all = new ArrayList<>();
        for (JsonObject a : asks(b)) {
            boolean own = me.equals(s(a, "userId"));
            boolean collected = a.getAsJsonArray("collectedBy").contains(user.get("userId"));
            if (rspType == 3) {
                if (collected && (subject == null || inSubject(subject, a))) mine.add(a);
            } else if (!cid0.isEmpty() || !cid2.isEmpty()) {
                // The course tab of a lesson, or of its whole course with cid0.
                if (!(cid0.isEmpty() ? s(a, "cid2").equals(cid2) : s(a, "cid0").equals(cid0))) continue;
                if (own) mine.add(a);
                all.add(a);
            } else if (own && a.get("dataType").getAsInt() == rspType && (subject == null || inSubject(subject, a))) {
                mine.add(a);
            }
        }
        JsonObject quota = quota(b, me);
        JsonObject data = new JsonObject();
        int phoneUsed = 0;
        for (JsonObject a : asks(b)) if (me.equals(s(a, "userId")) && a.get("isTelReserve").getAsInt() == 1) phoneUsed++;
        int phoneTotal = quota.get("phoneTotal").getAsInt();
        data.addProperty("isCanPhoneAsk", phoneUsed < phoneTotal);
        data.addProperty("stTotalQuestions", phoneTotal);
        data.addProperty("stUsedQuestions", phoneUsed);
        data.addProperty("stTotalQuestionsText", "电话答疑共" + phoneTotal + "次，已用" + phoneUsed + "次");
        data.addProperty("historyLimitNumber", quota.get("historyLimit").getAsInt());
        data.addProperty("isBuy", true);
        boolean unreadCourse = false, unreadExam = false, unreadCollect = false, unreadComplaint = false;
        for (JsonObject a : asks(b)) {
            if (!a.getAsJsonArray("unreadBy").contains(user.get("userId"))) continue;
            if (me.equals(s(a, "userId"))) {
                if (a.get("dataType").getAsInt() == 1) unreadCourse = true; else unreadExam = true;
            } else if (a.getAsJsonArray("collectedBy").contains(user.get("userId"))) {
                unreadCollect = true;
            }
        }
        JsonArray complaints = new JsonArray();
        for (JsonElement e : BackendStub.array(b.state, "askComplaints")) {
            JsonObject c = e.getAsJsonObject();
            if (!me.equals(s(c, "userId"))) continue;
            unreadComplaint |= c.get("readStatus").getAsInt() == 1;
            JsonObject ask = ask(b, s(c, "askId"));
            if (rspType != 4 || ask == null || subject != null && !inSubject(subject, ask)) continue;
            JsonObject o = c.deepCopy();
            o.remove("userId");
            o.add("askInfoRsp", rsp(b, ask, user));
            complaints.add(o);
        }
        data.addProperty("isUnreadAskCourseOrMy", unreadCourse);
        data.addProperty("isUnreadAskExamOrAll", unreadExam);
        data.addProperty("isUnreadCollect", unreadCollect);
        data.addProperty("isUnreadComplaint", unreadComplaint);
        int total = rspType == 4 ? complaints.size() : cid0.isEmpty() && cid2.isEmpty() ? mine.size() : all.size();
        data.addProperty("allTotal", total);
        data.addProperty("myTotal", mine.size());
        data.addProperty("allPages", (total + pageSize - 1) / pageSize);
        data.addProperty("myPages", (mine.size() + pageSize - 1) / pageSize);
        data.add("myRspList", rsps(b, mine, user, pageNo, pageSize));
        data.add("allRspList", rsps(b, all, user, pageNo, pageSize));
        data.add("complaintRspList", complaints);
        return data;
    }

    private static JsonArray rsps(BackendStub b, List<JsonObject> list, JsonObject user, int pageNo, int pageSize) {
        JsonArray out = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < list.size() && i < pageNo * pageSize; i++) out.add(rsp(b, list.get(i), user));
        return out;
    }

    /** An ask as the given user sees it (RspListBean). */
    private static JsonObject rsp(BackendStub b, JsonObject a, JsonObject user) {
        String me = uid(user);
        boolean own = me.equals(s(a, "userId"));
        JsonArray answers = a.getAsJsonArray("answers");
        int followUps = 0;
        for (JsonElement e : answers) if (e.getAsJsonObject().get("type").getAsInt() == 3) followUps++;
        boolean limited = own && followUps >= quota(b, me).get("historyLimit").getAsInt();
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "cid0", "cid2", "content", "createTime", "dataType", "fromType", "isTelReserve",
                "telReserveName", "telReservePhone", "createBy", "isBest"}) {
            if (a.has(f)) o.add(f, a.get(f));
        }
        o.addProperty("askOrAnswerId", answers.size() == 0 ? "" : s(answers.get(0).getAsJsonObject(), "id"));
        o.addProperty("collects", a.getAsJsonArray("collectedBy").size());
        o.addProperty("isMyCollect", a.getAsJsonArray("collectedBy").contains(user.get("userId")) ? 1 : 0);
        o.addProperty("readStatus", own && answers.size() == 0 ? 0 : a.getAsJsonArray("unreadBy").contains(user.get("userId")) ? 1 : 2);
        o.addProperty("isMyAsk", own);
        o.addProperty("btnType", !own ? 0 : answers.size() == 0 ? 1
                : answers.get(answers.size() - 1).getAsJsonObject().get("type").getAsInt() == 3 ? 3 : 2);
        o.addProperty("isShowDelAskBtn", own && answers.size() == 0);
        o.addProperty("isShowUpdateAskBtn", own && answers.size() == 0);
        o.addProperty("isHistoryLimit", limited ? 1 : 0);
        o.addProperty("tipType", own && answers.size() == 0 ? 1 : 0);
        o.addProperty("tipText", limited ? "追问次数已用完，可预约电话答疑" : own && answers.size() == 0 ? "老师将在24小时内回复" : "");
        o.addProperty("cid1ToOldId", s(a, "cid0"));
        int status = 0;
        for (JsonElement e : BackendStub.array(b.state, "askComplaints")) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "askId").equals(s(a, "id"))) status = c.get("status").getAsInt() == 0 ? 1 : 2;
        }
        o.addProperty("complaintStatus", status);
        o.add("askImgRspList", a.get("imgs"));
        JsonArray ans = new JsonArray();
        for (JsonElement e : answers) ans.add(e);
        o.add("askAnswerRspList", ans);
        return o;
    }

    // ---- writes ----

    private static BackendStub.Resp saveAsk(BackendStub b, JsonObject body, JsonObject user) {
        String me = uid(user);
        String content = s(body, "content").trim();
        if (content.isEmpty()) return BackendStub.b(400, "请输入问题内容", null);
        boolean tel = "1".equals(s(body, "isTelReserve"));
        JsonObject ask;
        if ("0".equals(s(body, "askId"))) {
            String typeId = s(body, "askTypeParentId");
            for (JsonElement e : BackendStub.array(b.state, "askTypes")) {
                JsonObject t = e.getAsJsonObject();
                if (!s(t, "id").equals(typeId) || t.get("type").getAsInt() != 1) continue;
                int used = 0;
                for (JsonObject a : asks(b)) if (me.equals(s(a, "userId")) && typeId.equals(s(a, "askTypeParentId"))) used++;
                if (used >= t.get("limit").getAsInt()) return BackendStub.b(500, "该类型的提问次数已用完", null);
            }
            if (tel) {
                int used = 0;
                for (JsonObject a : asks(b)) if (me.equals(s(a, "userId")) && a.get("isTelReserve").getAsInt() == 1) used++;
                if (used >= quota(b, me).get("phoneTotal").getAsInt()) return BackendStub.b(500, "电话答疑次数已用完", null);
            }
            ask = new JsonObject();
            ask.addProperty("id", String.valueOf(ids.incrementAndGet()));
            ask.addProperty("userId", me);
            ask.addProperty("createBy", s(user, "nickName"));
            ask.addProperty("createTime", now());
            ask.addProperty("dataType", Integer.parseInt(s(body, "dataType")));
            ask.addProperty("cid0", s(body, "cid0"));
            ask.addProperty("cid2", s(body, "cid2"));
            ask.addProperty("fromType", Integer.parseInt(s(body, "fromType")));
            ask.addProperty("kcPlayTime", Integer.parseInt(s(body, "kcPlayTime")));
            ask.addProperty("askTypeParentId", typeId);
            ask.addProperty("askTypeId", s(body, "askTypeId"));
            ask.addProperty("isTelReserve", 0);
            ask.add("imgs", new JsonArray());
            ask.add("answers", new JsonArray());
            ask.add("collectedBy", new JsonArray());
            ask.add("unreadBy", new JsonArray());
            b.state.getAsJsonArray("asks").add(ask);
        } else {
            ask = ask(b, s(body, "askId"));
            if (ask == null || !me.equals(s(ask, "userId"))) return BackendStub.b(403, "只能修改自己的提问", null);
            if (ask.getAsJsonArray("answers").size() > 0) return BackendStub.b(400, "老师已回复，不能修改", null);
        }
        if (tel) {
            if (s(body, "telReserveName").isEmpty() || s(body, "telReservePhone").length() < 11) {
                return BackendStub.b(400, "请填写姓名和手机号", null);
            }
            ask.addProperty("isTelReserve", 1);
            ask.addProperty("telReserveName", s(body, "telReserveName"));
            ask.addProperty("telReservePhone", s(body, "telReservePhone"));
        }
        ask.addProperty("content", content);
        if ("1".equals(s(body, "isModifyImg"))) ask.add("imgs", images(body));
        JsonObject data = new JsonObject();
        data.addProperty("replyTimeMsg", "0".equals(s(body, "askId")) ? "24小时" : "");
        return BackendStub.b(200, "提交成功", data);
    }

    private static BackendStub.Resp saveHistory(BackendStub b, JsonObject body, JsonObject user) {
        String me = uid(user);
        String answerId = s(body, "askAnswerId");
        for (JsonObject a : asks(b)) {
            JsonArray answers = a.getAsJsonArray("answers");
            for (JsonElement e : answers) {
                JsonObject entry = e.getAsJsonObject();
                if (!s(entry, "id").equals(answerId)) continue;
                if (!me.equals(s(a, "userId"))) return BackendStub.b(403, "只能追问自己的提问", null);
                boolean reserve = "1".equals(s(body, "isQuestionTelReserve"));
                if ("2".equals(s(body, "actionType"))) {
                    if (entry.get("type").getAsInt() != 3) return BackendStub.b(400, "只能修改自己的追问", null);
                    if (s(body, "content").isEmpty()) return BackendStub.b(400, "请输入追问内容", null);
                    entry.addProperty("content", s(body, "content"));
                    if ("1".equals(s(body, "isModifyImg"))) entry.add("imgRspList", images(body));
                    return BackendStub.b(200, "修改成功", null);
                }
                int followUps = 0;
                for (JsonElement f : answers) if (f.getAsJsonObject().get("type").getAsInt() == 3) followUps++;
                if (reserve) {
                    // Past the limit the follow-up becomes a phone appointment.
                    if (s(body, "questionTelReserveName").isEmpty() || s(body, "questionTelReservePhone").length() < 11) {
                        return BackendStub.b(400, "请填写姓名和手机号", null);
                    }
                    a.addProperty("isTelReserve", 1);
                    a.addProperty("telReserveName", s(body, "questionTelReserveName"));
                    a.addProperty("telReservePhone", s(body, "questionTelReservePhone"));
                    return BackendStub.b(200, "已预约电话答疑", null);
                }
                if (followUps >= quota(b, me).get("historyLimit").getAsInt()) return BackendStub.b(500, "追问次数已用完", null);
                if (s(body, "content").isEmpty()) return BackendStub.b(400, "请输入追问内容", null);
                JsonObject f = new JsonObject();
                f.addProperty("id", ids.incrementAndGet());
                f.addProperty("type", 3);
                f.addProperty("content", s(body, "content"));
                f.addProperty("createBy", s(user, "nickName"));
                f.addProperty("createTime", now());
                f.add("imgRspList", images(body));
                answers.add(f);
                return BackendStub.b(200, "追问成功", new JsonObject());
            }
        }
        return BackendStub.b(404, "回复不存在", null);
    }

    // ---- helpers ----

    private static JsonArray images(JsonObject body) {
        JsonArray out = new JsonArray();
        JsonElement list = body.get("imgList");
        if (list == null || !list.isJsonArray()) return out;
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject img = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            int id = img.get("imgId").getAsInt();
            o.addProperty("id", id == 0 ? ids.incrementAndGet() : id);
            o.addProperty("path", s(img, "imgUrl"));
            out.add(o);
        }
        return out;
    }

    private static List<JsonObject> asks(BackendStub b) {
        List<JsonObject> out = new ArrayList<>();
        // Newest first.
        for (JsonElement e : BackendStub.array(b.state, "asks")) out.add(0, e.getAsJsonObject());
        return out;
    }

    private static JsonObject ask(BackendStub b, String id) {
        for (JsonObject a : asks(b)) if (s(a, "id").equals(id)) return a;
        return null;
    }

    private static JsonObject quota(BackendStub b, String userId) {
        JsonObject q = b.state.getAsJsonObject("askQuota").getAsJsonObject(userId);
        return q != null ? q : b.state.getAsJsonObject("askQuota").getAsJsonObject("default");
    }

    private static JsonObject subject(BackendStub b, String subjectId) {
        for (JsonElement e : BackendStub.array(b.state, "askSites")) {
            for (JsonElement se : e.getAsJsonObject().getAsJsonArray("myAskSubjectRsps")) {
                if (subjectId.equals(s(se.getAsJsonObject(), "subjectId"))) return se.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** A subject covers the courses (cid0) it lists. */
    private static boolean inSubject(JsonObject subject, JsonObject ask) {
        return subject.has("courses") && subject.getAsJsonArray("courses").contains(ask.get("cid0"));
    }

    private static String uid(JsonObject user) {
        return s(user, "userId");
    }

    private static String s(JsonObject o, String name) {
        String v = o == null ? null : BackendStub.str(o, name);
        return v == null ? "" : v;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** The file parts of a multipart body. */
    private static List<byte[]> multipartFiles(BackendStub.Req req) {
        List<byte[]> out = new ArrayList<>();
        String type = req.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return out;
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("filename=")) continue;
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            out.add(content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return out;
    }
}
