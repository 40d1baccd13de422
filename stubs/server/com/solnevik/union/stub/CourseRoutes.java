// Backend stand-in routes for the courses: the user's classes grouped by exam class,
// the combined class, a class's chapter tree per version and teacher, and its versions (the lessons'
// video bytes are served by DownloadRoutes, made by mp4 here).
// State: "examClasses", "classes" (versions, chapters, lessons; "combo" for a combined class),
// "userClasses" (who owns what until when, relearn state) and "studyHistory" (per user and lesson).
package com.solnevik.union.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

final class CourseRoutes {

    private CourseRoutes() {
    }

    static void register(BackendStub b) {
        b.route("GET", "/api/v1/union/Course/getusercourse", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            JsonArray groups = new JsonArray();
            for (JsonElement e : b.state.getAsJsonArray("examClasses")) {
                JsonObject exam = e.getAsJsonObject();
                String examId = BackendStub.str(exam, "examClassId");
                JsonArray list = new JsonArray();
                for (JsonElement o : b.state.getAsJsonArray("userClasses")) {
                    JsonObject own = o.getAsJsonObject();
                    JsonObject c = classOf(b, BackendStub.str(own, "myClassId"));
                    if (own.get("userId").getAsString().equals(BackendStub.str(user, "userId")) && c != null
                            && examId.equals(BackendStub.str(c, "examClassId"))) {
                        list.add(userCourse(b, user, c, own));
                    }
                }
                if (list.size() == 0) continue;
                JsonObject group = new JsonObject();
                group.addProperty("examClassId", examId);
                group.addProperty("classId", examId);
                group.addProperty("className", BackendStub.str(exam, "className"));
                group.add("myClassList", list);
                groups.add(group);
            }
            return BackendStub.a(10006, "", groups);
        });
        b.route("GET", "/api/v1/union/Course/getmyclassnewcomtent", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            JsonObject own = ownership(b, user, req.param("myClassId"));
            JsonObject c = classOf(b, req.param("myClassId"));
            if (own == null || c == null || !c.has("combo")) return BackendStub.a(0, "没有该课程", null);
            if (expired(own)) return BackendStub.a(0, "课程已过期", null);
            JsonObject list = new JsonObject();
            list.addProperty("classid", BackendStub.str(c, "examClassId"));
            list.addProperty("isbook", false);
            JsonArray groups = new JsonArray();
            JsonObject last = null;
            for (JsonElement g : c.getAsJsonArray("combo")) {
                JsonObject group = new JsonObject();
                group.addProperty("bzName", BackendStub.str(g.getAsJsonObject(), "bzName"));
                group.addProperty("bzNum", g.getAsJsonObject().get("bzNum").getAsInt());
                JsonArray children = new JsonArray();
                for (JsonElement id : g.getAsJsonObject().getAsJsonArray("classes")) {
                    JsonObject child = classOf(b, id.getAsString());
                    JsonObject v = child.getAsJsonArray("versions").get(0).getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("myClassId", id.getAsString());
                    item.addProperty("myClassName", BackendStub.str(child, "myClassName"));
                    item.addProperty("studyCount", studied(b, user, child).size());
                    item.addProperty("courseNum", firstVersionLessons(child));
                    item.addProperty("teacherName", BackendStub.str(v, "teacherName"));
                    item.addProperty("newMyClassId", BackendStub.str(child, "newMyClassId"));
                    children.add(item);
                    JsonObject h = latest(b, user, id.getAsString());
                    if (h != null && (last == null || h.get("updateTime").getAsString().compareTo(last.get("updateTime").getAsString()) > 0)) {
                        last = h;
                    }
                }
                group.add("childCourse", children);
                groups.add(group);
            }
            list.addProperty("bznum", groups.size());
            list.add("myClass", groups);
            // The banner: the lesson the user studied last in this combined class.
            JsonObject detail = new JsonObject();
            JsonObject lesson = last == null ? null : lesson(b, BackendStub.str(last, "detailId"));
            detail.addProperty("subject", lesson == null ? "" : BackendStub.str(lesson, "subject"));
            detail.addProperty("freelistenUrl", "");
            detail.addProperty("teacherId", lesson == null ? "" : BackendStub.str(lesson, "teacherId"));
            detail.addProperty("dCourseId", lesson == null ? "" : BackendStub.str(lesson, "id"));
            detail.addProperty("myClassId", last == null ? "" : BackendStub.str(last, "myClassId"));
            detail.addProperty("downMyClassId", last == null ? "" : BackendStub.str(last, "myClassId"));
            list.add("detail", detail);
            return BackendStub.a(10006, "", list);
        });
        b.route("GET", "/api/v1/union/course/getnewmyclassdetail", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            String id = req.param("myclassId");
            JsonObject own = ownership(b, user, id);
            JsonObject c = classOf(b, id);
            if (own == null || c == null || !c.has("versions")) return BackendStub.a(0, "没有该课程", null);
            if (expired(own)) return BackendStub.a(0, "课程已过期", null);
            JsonObject v = version(c, req.param("teacherId"), req.param("vid"));
            if (v == null) return BackendStub.a(10009, "", null);
            return BackendStub.a(10006, "", tree(b, user, c, v));
        });
        b.route("GET", "/api/v1/union/Course/getversion", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            String id = req.param("myclassId");
            JsonObject c = classOf(b, id);
            if (ownership(b, user, id) == null || c == null || !c.has("versions")) return BackendStub.a(0, "没有该课程", null);
            JsonArray list = new JsonArray();
            JsonObject current = null;
            for (JsonElement e : c.getAsJsonArray("versions")) {
                JsonObject v = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("versionId", BackendStub.str(v, "versionId"));
                item.addProperty("versionTitle", BackendStub.str(v, "versionTitle"));
                item.addProperty("myClassId", Integer.parseInt(id));
                item.addProperty("teachderId", Integer.parseInt(BackendStub.str(v, "teacherId")));
                item.addProperty("detailTitle", BackendStub.str(v, "teacherName"));
                item.add("multiTeacher", new JsonArray());
                // Teachers of one version are listed together under that version.
                if (current != null && BackendStub.str(current, "versionId").equals(BackendStub.str(v, "versionId"))) {
                    JsonArray teachers = current.getAsJsonArray("multiTeacher");
                    if (teachers.size() == 0) teachers.add(current.deepCopy());
                    teachers.add(item);
                } else {
                    current = item;
                    list.add(item);
                }
            }
            return BackendStub.a(10006, "", list);
        });
        // Learning records (japi): the user's study history, newest first, paged.
        b.route("GET", "/japi/ess-study-api/study-center/history", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.b(401, "未登录", null);
            java.util.List<JsonObject> mine = new java.util.ArrayList<>();
            for (JsonElement e : b.state.getAsJsonArray("studyHistory")) {
                if (e.getAsJsonObject().get("userId").getAsString().equals(BackendStub.str(user, "userId"))) mine.add(e.getAsJsonObject());
            }
            mine.sort((x, y) -> y.get("updateTime").getAsString().compareTo(x.get("updateTime").getAsString()));
            int size = Integer.parseInt(req.param("pageSize") == null ? "20" : req.param("pageSize"));
            int from = (Integer.parseInt(req.param("pageNo") == null ? "1" : req.param("pageNo")) - 1) * size;
            JsonArray data = new JsonArray();
            for (int i = Math.max(0, from); i < Math.min(mine.size(), from + size); i++) {
                JsonObject h = mine.get(i);
                JsonObject lesson = lesson(b, BackendStub.str(h, "detailId"));
                JsonObject c = classOf(b, BackendStub.str(h, "myClassId"));
                JsonObject own = ownership(b, user, BackendStub.str(h, "myClassId"));
                JsonObject log = new JsonObject();
                for (String key : new String[]{"courseId", "netCourseId"}) log.addProperty(key, BackendStub.str(h, "myClassId"));
                for (String key : new String[]{"detailId", "netDetailId"}) log.addProperty(key, BackendStub.str(h, "detailId"));
                for (String key : new String[]{"groupProductId", "netGroupProductId"}) {
                    log.addProperty(key, own == null ? BackendStub.str(h, "myClassId") : BackendStub.str(own, "myClassId"));
                }
                log.addProperty("detailName", BackendStub.str(lesson, "subject"));
                log.addProperty("productName", BackendStub.str(c, "myClassName"));
                log.addProperty("coverPic", BackendStub.str(c, "coverpic"));
                log.addProperty("lmCoverPic", BackendStub.str(c, "coverpic"));
                log.addProperty("teacherId", BackendStub.str(lesson, "teacherId"));
                log.addProperty("teacherName", BackendStub.str(lesson, "teacherName"));
                log.add("lastPlayPosition", h.get("playTime"));
                log.add("lastPlayLocation", h.get("playTime"));
                log.add("totalDuration", lesson.get("videoTime"));
                log.addProperty("updateTime", BackendStub.str(h, "updateTime"));
                log.addProperty("isFromweb", 0);
                log.addProperty("sort", i + 1);
                data.add(log);
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", 200);
            o.addProperty("message", "");
            o.addProperty("total", mine.size());
            o.add("data", data);
            return BackendStub.json(o);
        });
        b.route("GET", "/japi/ess-study-api/study-center/del-history", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.b(401, "未登录", null);
            java.util.List<String> ids = java.util.Arrays.asList(String.valueOf(req.param("detailIds")).split(","));
            JsonArray history = b.state.getAsJsonArray("studyHistory");
            for (int i = history.size() - 1; i >= 0; i--) {
                JsonObject h = history.get(i).getAsJsonObject();
                if (h.get("userId").getAsString().equals(BackendStub.str(user, "userId")) && ids.contains(BackendStub.str(h, "detailId"))) {
                    history.remove(i);
                }
            }
            return BackendStub.b(200, "删除成功", null);
        });
        // Notes: my notes (types 2) or everyone's (types 0), of a lesson or (dcourseid "0") of all
        // lessons; add at a play time, delete.
        b.route("GET", "/api/v1/union/note/getlist", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            boolean mine = "2".equals(req.param("types"));
            String lesson = req.param("dcourseid");
            JsonArray list = new JsonArray();
            for (JsonElement e : b.state.getAsJsonArray("notes")) {
                JsonObject n = e.getAsJsonObject();
                if (mine && !n.get("userId").getAsString().equals(BackendStub.str(user, "userId"))) continue;
                if (lesson != null && !"0".equals(lesson) && !BackendStub.str(n, "dcourseId").equals(lesson)) continue;
                JsonObject author = user;
                for (JsonElement u : b.state.getAsJsonArray("users")) {
                    if (BackendStub.str(u.getAsJsonObject(), "userId").equals(n.get("userId").getAsString())) author = u.getAsJsonObject();
                }
                list.add(note(b, author, n));
            }
            int size = Integer.parseInt(req.param("pagesize") == null ? "10" : req.param("pagesize"));
            int page = Integer.parseInt(req.param("page") == null ? "1" : req.param("page"));
            JsonArray paged = new JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < Math.min(list.size(), page * size); i++) paged.add(list.get(list.size() - 1 - i));
            return BackendStub.page(paged.size() == 0 ? 10009 : 10006, paged, list.size(), page, size);
        });
        b.route("POST", "/api/v1/union/note/addnote", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            JsonObject lesson = lesson(b, req.param("dcourseid"));
            String content = req.param("content") == null ? "" : req.param("content").trim();
            if (lesson == null || content.isEmpty()) return BackendStub.a(0, "笔记内容不能为空", null);
            int max = 0;
            for (JsonElement e : b.state.getAsJsonArray("notes")) max = Math.max(max, e.getAsJsonObject().get("noteId").getAsInt());
            JsonObject n = new JsonObject();
            n.addProperty("noteId", max + 1);
            n.addProperty("userId", BackendStub.str(user, "userId"));
            n.addProperty("myClassId", BackendStub.str(lesson, "myClassId"));
            n.addProperty("dcourseId", BackendStub.str(lesson, "id"));
            n.addProperty("teacherId", BackendStub.str(lesson, "teacherId"));
            n.addProperty("notetime", (int) Double.parseDouble(req.param("notetime")));
            n.addProperty("content", content);
            n.addProperty("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date()));
            n.addProperty("fromweb", 2);
            b.state.getAsJsonArray("notes").add(n);
            return BackendStub.a(10006, "", null);
        });
        b.route("POST", "/api/v1/union/note/delnote", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            java.util.List<String> ids = java.util.Arrays.asList(String.valueOf(req.param("ids")).split(","));
            JsonArray notes = b.state.getAsJsonArray("notes");
            for (int i = notes.size() - 1; i >= 0; i--) {
                JsonObject n = notes.get(i).getAsJsonObject();
                if (n.get("userId").getAsString().equals(BackendStub.str(user, "userId")) && ids.contains(BackendStub.str(n, "noteId"))) {
                    notes.remove(i);
                }
            }
            return BackendStub.a(10006, "", null);
        });
        // Handout pages (the content is HTML, as the app shows it), with their images, from the state's
        // bookCatalogs at each request.
        b.route("GET", "/files/handout-*", req -> catalogIndex(b, req.path.substring("/files/handout-".length()).replace(".png", "")) < 0
                ? BackendStub.notFound(req.path) : BackendStub.bytes("image/png", BackendStub.png(40, 30, 0x3366cc)));
        b.route("GET", "/api/v1/course/book/content/*", req -> {
            int index = catalogIndex(b, req.path.substring("/api/v1/course/book/content/".length()));
            if (index < 0) return BackendStub.notFound(req.path);
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            JsonArray catalogs = b.state.getAsJsonArray("bookCatalogs");
            JsonObject page = catalogs.get(index).getAsJsonObject();
            if (!ownsBook(b, user, BackendStub.str(page, "bookId"))) return BackendStub.a(0, "未购买该讲义", null);
            JsonObject o = page.deepCopy();
            o.addProperty("id", BackendStub.str(page, "catalogId"));
            o.addProperty("isBuy", 1);
            o.addProperty("catalogIndex", index + 1);
            o.addProperty("catalogCount", catalogs.size());
            o.addProperty("orderId", index + 1);
            o.addProperty("content", BackendStub.str(page, "content").replace("src=\"/", "src=\"" + b.base + "/"));
            o.addProperty("prevCatalogId", index > 0 ? catalogs.get(index - 1).getAsJsonObject().get("catalogId").getAsString() : "0");
            o.addProperty("nextCatalogId", index + 1 < catalogs.size() ? catalogs.get(index + 1).getAsJsonObject().get("catalogId").getAsString() : "0");
            JsonArray list = new JsonArray();
            list.add(o);
            return BackendStub.a(10006, "", list);
        });
    }

    /** The index of the handout page with this catalog id in the state, or -1. */
    private static int catalogIndex(BackendStub b, String id) {
        JsonArray catalogs = b.state.getAsJsonArray("bookCatalogs");
        for (int i = 0; i < catalogs.size(); i++) {
            if (catalogs.get(i).getAsJsonObject().get("catalogId").getAsString().equals(id)) return i;
        }
        return -1;
    }

    /** Whether a current class of the user has a version with this handout book. */
    private static boolean ownsBook(BackendStub b, JsonObject user, String bookId) {
        for (JsonElement e : b.state.getAsJsonArray("classes")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject own = ownership(b, user, BackendStub.str(c, "myClassId"));
            if (own == null || expired(own)) continue;
            for (JsonElement v : BackendStub.array(c, "versions")) {
                if (bookId.equals(BackendStub.str(v.getAsJsonObject(), "bookId"))) return true;
            }
        }
        return false;
    }

    /** A note as the lists show it. */
    private static JsonObject note(BackendStub b, JsonObject user, JsonObject n) {
        JsonObject lesson = lesson(b, BackendStub.str(n, "dcourseId"));
        JsonObject o = new JsonObject();
        for (String key : new String[]{"noteId", "myClassId", "dcourseId", "teacherId", "fromweb"}) o.addProperty(key, n.get(key).getAsInt());
        o.addProperty("userId", Integer.parseInt(BackendStub.str(user, "userId")));
        o.addProperty("userName", BackendStub.str(user, "userName"));
        o.addProperty("nickName", BackendStub.str(user, "nickName"));
        o.addProperty("avatar", BackendStub.str(user, "avatar"));
        o.addProperty("addTime", BackendStub.str(n, "addTime"));
        o.addProperty("content", BackendStub.str(n, "content"));
        int t = n.get("notetime").getAsInt();
        o.addProperty("studyTime", String.format(Locale.US, "%02d:%02d:%02d", t / 3600, t / 60 % 60, t % 60));
        String title = lesson == null ? "" : BackendStub.str(lesson, "myClassName") + " " + BackendStub.str(lesson, "subject");
        o.addProperty("orderHtml", title);
        o.addProperty("fromHtml", title);
        o.addProperty("count", 0);
        return o;
    }

    static JsonObject classOf(BackendStub b, String myClassId) {
        for (JsonElement e : b.state.getAsJsonArray("classes")) {
            if (e.getAsJsonObject().get("myClassId").getAsString().equals(myClassId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The lessons of a class, all versions (none for a combined class). */
    static java.util.List<JsonObject> lessons(JsonObject c) {
        java.util.List<JsonObject> all = new java.util.ArrayList<>();
        for (JsonElement v : BackendStub.array(c, "versions")) {
            for (JsonElement ch : v.getAsJsonObject().getAsJsonArray("chapters")) {
                for (JsonElement l : ch.getAsJsonObject().getAsJsonArray("lessons")) all.add(l.getAsJsonObject());
            }
        }
        return all;
    }

    /** The lesson with this id, with its class, version and teacher, or null. */
    static JsonObject lesson(BackendStub b, String detailId) {
        for (JsonElement e : b.state.getAsJsonArray("classes")) {
            JsonObject c = e.getAsJsonObject();
            for (JsonElement v : BackendStub.array(c, "versions")) {
                for (JsonElement ch : v.getAsJsonObject().getAsJsonArray("chapters")) {
                    for (JsonElement l : ch.getAsJsonObject().getAsJsonArray("lessons")) {
                        JsonObject lesson = l.getAsJsonObject();
                        if (BackendStub.str(lesson, "id").equals(detailId)) {
                            JsonObject found = lesson.deepCopy();
                            found.addProperty("myClassId", BackendStub.str(c, "myClassId"));
                            found.addProperty("myClassName", BackendStub.str(c, "myClassName"));
                            found.addProperty("versionId", BackendStub.str(v.getAsJsonObject(), "versionId"));
                            found.addProperty("teacherId", BackendStub.str(v.getAsJsonObject(), "teacherId"));
                            found.addProperty("teacherName", BackendStub.str(v.getAsJsonObject(), "teacherName"));
                            found.addProperty("chapterName", BackendStub.str(ch.getAsJsonObject(), "chapterName"));
                            return found;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** The userClasses entry that lets the user into a class: its own, or that of a combined class holding it. */
    static JsonObject ownership(BackendStub b, JsonObject user, String myClassId) {
        for (JsonElement o : b.state.getAsJsonArray("userClasses")) {
            JsonObject own = o.getAsJsonObject();
            if (!own.get("userId").getAsString().equals(BackendStub.str(user, "userId"))) continue;
            if (own.get("myClassId").getAsString().equals(myClassId)) return own;
            JsonObject c = classOf(b, own.get("myClassId").getAsString());
            for (JsonElement g : BackendStub.array(c, "combo")) {
                for (JsonElement id : g.getAsJsonObject().getAsJsonArray("classes")) {
                    if (id.getAsString().equals(myClassId)) return own;
                }
            }
        }
        return null;
    }

    /** An entry has expired once its end day is over. */
    static boolean expired(JsonObject own) {
        try {
            long end = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(own.get("endDateTime").getAsString()).getTime();
            return System.currentTimeMillis() >= end + 24L * 3600 * 1000;
        } catch (ParseException e) {
            return true;
        }
    }

    /** The user's history entries in a class (a combined class: in its classes). */
    static java.util.List<JsonObject> studied(BackendStub b, JsonObject user, JsonObject c) {
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        java.util.Set<String> ids = new java.util.HashSet<>();
        ids.add(BackendStub.str(c, "myClassId"));
        for (JsonElement g : BackendStub.array(c, "combo")) {
            for (JsonElement id : g.getAsJsonObject().getAsJsonArray("classes")) ids.add(id.getAsString());
        }
        for (JsonElement e : b.state.getAsJsonArray("studyHistory")) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("userId").getAsString().equals(BackendStub.str(user, "userId")) && ids.contains(BackendStub.str(h, "myClassId"))) {
                found.add(h);
            }
        }
        return found;
    }

    /** The user's newest history entry in a class, or null. */
    static JsonObject latest(BackendStub b, JsonObject user, String myClassId) {
        JsonObject last = null;
        for (JsonObject h : studied(b, user, classOf(b, myClassId))) {
            if (last == null || h.get("updateTime").getAsString().compareTo(last.get("updateTime").getAsString()) > 0) last = h;
        }
        return last;
    }

    private static JsonObject userCourse(BackendStub b, JsonObject user, JsonObject c, JsonObject own) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"myClassId", "myClassName", "newMyClassId", "coverpic", "bzcName", "xieyiName"}) {
            o.addProperty(key, BackendStub.str(c, key));
        }
        for (String key : new String[]{"xieyiId", "isPaper", "zhuHeTf"}) {
            o.add(key, c.get(key));
        }
        o.addProperty("endDateTime", BackendStub.str(own, "endDateTime"));
        o.addProperty("isExpire", expired(own) ? 1 : 0);
        o.add("relearn", own.get("relearn"));
        o.addProperty("studyCount", studied(b, user, c).size());
        o.addProperty("courseNum", c.has("combo") ? lessonsOfCombo(b, c) : firstVersionLessons(c));
        return o;
    }

    private static int firstVersionLessons(JsonObject c) {
        int n = 0;
        for (JsonElement ch : c.getAsJsonArray("versions").get(0).getAsJsonObject().getAsJsonArray("chapters")) {
            n += ch.getAsJsonObject().getAsJsonArray("lessons").size();
        }
        return n;
    }

    private static int lessonsOfCombo(BackendStub b, JsonObject c) {
        int n = 0;
        for (JsonElement g : c.getAsJsonArray("combo")) {
            for (JsonElement id : g.getAsJsonObject().getAsJsonArray("classes")) n += firstVersionLessons(classOf(b, id.getAsString()));
        }
        return n;
    }

    /** The version asked for: by version id and teacher when given ("0" or absent: any), else the first. */
    private static JsonObject version(JsonObject c, String teacherId, String versionId) {
        for (JsonElement e : c.getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject();
            boolean teacher = teacherId == null || "0".equals(teacherId) || teacherId.equals(BackendStub.str(v, "teacherId"));
            boolean ver = versionId == null || "0".equals(versionId) || versionId.equals(BackendStub.str(v, "versionId"));
            if (teacher && ver) return v;
        }
        return null;
    }

    /** The chapter tree of one version of a class, with the user's progress in it. */
    private static JsonObject tree(BackendStub b, JsonObject user, JsonObject c, JsonObject v) {
        String id = BackendStub.str(c, "myClassId");
        JsonObject root = new JsonObject();
        root.addProperty("myClassId", id);
        root.addProperty("myClassName", BackendStub.str(c, "myClassName"));
        root.addProperty("buyMyClassId", id);
        root.addProperty("subject", BackendStub.str(c, "myClassName"));
        for (String key : new String[]{"teacherId", "teacherName", "versionId", "versionTitle", "bookId"}) {
            root.addProperty(key, BackendStub.str(v, key));
        }
        root.addProperty("yearth", BackendStub.str(v, "versionTitle"));
        root.addProperty("isMultiVersion", c.getAsJsonArray("versions").size() > 1);
        root.add("isPaper", c.get("isPaper"));
        root.addProperty("unionPrivateFlag", 0);
        JsonObject last = latest(b, user, id);
        root.addProperty("lastStudyId", last == null ? "0" : BackendStub.str(last, "detailId"));
        JsonArray chapters = new JsonArray();
        int lessonCount = 0;
        int done = 0;
        for (JsonElement e : v.getAsJsonArray("chapters")) {
            JsonObject ch = e.getAsJsonObject();
            JsonObject chapter = new JsonObject();
            chapter.addProperty("id", BackendStub.str(ch, "id"));
            chapter.addProperty("chapterName", BackendStub.str(ch, "chapterName"));
            chapter.addProperty("myClassId", id);
            chapter.addProperty("orders", chapters.size() + 1);
            JsonArray list = new JsonArray();
            for (JsonElement l : ch.getAsJsonArray("lessons")) {
                JsonObject lesson = l.getAsJsonObject().deepCopy();
                lesson.addProperty("myClassId", id);
                lesson.addProperty("myClassName", BackendStub.str(c, "myClassName"));
                lesson.addProperty("teacherId", BackendStub.str(v, "teacherId"));
                lesson.addProperty("teacherName", BackendStub.str(v, "teacherName"));
                lesson.addProperty("versionId", BackendStub.str(v, "versionId"));
                lesson.addProperty("chapterName", BackendStub.str(ch, "chapterName"));
                lesson.addProperty("orders", list.size() + 1);
                long played = 0;
                for (JsonObject h : studied(b, user, c)) {
                    if (BackendStub.str(h, "detailId").equals(BackendStub.str(lesson, "id"))) played = h.get("playTime").getAsLong();
                }
                long length = lesson.get("videoTime").getAsLong();
                int percent = length <= 0 ? 0 : (int) Math.min(100, played * 100 / length);
                lesson.addProperty("playTime", played);
                lesson.addProperty("playPercent", percent);
                if (played > 0) done++;
                lessonCount++;
                list.add(lesson);
            }
            chapter.add("newDetailList", list);
            chapters.add(chapter);
        }
        root.addProperty("spCourseNum", lessonCount);
        root.addProperty("studyPlayCount", done);
        root.addProperty("studyPlayDoneCount", done);
        root.addProperty("studyPlayCountPercentage", lessonCount == 0 ? 0 : done * 100 / lessonCount);
        root.add("chapterList", chapters);
        return root;
    }

    /** A small MP4 (ftyp, then moov with mvhd and one video trak/tkhd) of the given length. */
    static byte[] mp4(int seconds) {
        try {
            ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(mvhd);
            d.writeInt(0); d.writeInt(0); d.writeInt(0);
            d.writeInt(1000); d.writeInt(seconds * 1000);
            d.writeInt(0x00010000); d.writeShort(0x0100); d.write(new byte[10]);
            matrix(d);
            d.write(new byte[24]); d.writeInt(2);
            ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
            d = new DataOutputStream(tkhd);
            d.writeInt(3); d.writeInt(0); d.writeInt(0); d.writeInt(1); d.writeInt(0);
            d.writeInt(seconds * 1000); d.write(new byte[8]);
            d.writeShort(0); d.writeShort(0); d.writeShort(0); d.writeShort(0);
            matrix(d);
            d.writeInt(640 << 16); d.writeInt(360 << 16);
            byte[] trak = box("trak", box("tkhd", tkhd.toByteArray()));
            ByteArrayOutputStream moov = new ByteArrayOutputStream();
            moov.write(box("mvhd", mvhd.toByteArray()));
            moov.write(trak);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(box("ftyp", "isom\0\0\2\0isomiso2mp41".getBytes("ISO-8859-1")));
            out.write(box("moov", moov.toByteArray()));
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void matrix(DataOutputStream d) throws IOException {
        int[] m = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int v : m) d.writeInt(v);
    }

    private static byte[] box(String type, byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(8 + body.length);
        d.writeBytes(type);
        d.write(body);
        return out.toByteArray();
    }
}
