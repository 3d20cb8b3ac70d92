package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the other course screens, answered from the state "course": "records"
 * ({userId: [study record]}, newest first; a record seeded with "daysAgo" (and "time") was made
 * that many days before today), "browse" ({userId: [course browse record]}), "courses" ({courseId:
 * {courseName, coverUrl, isEnableCache, isCharge, userExpiredTime, "units": [{unitId, unitName,
 * "lessons": [{lessonId, lessonName, coursewareId, videoSize, "video": whether its video file is
 * there}]}]}}), "subscriptions" ({userId: {type: [subscribed course]}}, type 1 programs, 2 courses,
 * 3 weikes), "redDots" ({userId: {type: true}}) and "uploads" (the addresses of the uploaded
 * images, which serve them). A lesson's signature is "sign-" and its id; the programs a group offers to download, its
 * "recommend"ed programs and a program's "ratings" ([{userId, userName, stars, comment, isStick,
 * replies}], paged for the rating pages) come from the course page's state "content".
 */
final class CourseRoutes implements StubServer.Routes {

    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        JsonObject course = child(state, "course");
        String userId = url.queryParameter("userId");
        switch (path) {
            case "/user/study_records": {
                JsonArray records = list(child(course, "records"), userId);
                int offset = toInt(url.queryParameter("offset"));
                int size = toInt(url.queryParameter("pageSize"));
                JsonArray page = new JsonArray();
                for (int i = offset; i < records.size() && i < offset + size; i++) {
                    page.add(dated(records.get(i).getAsJsonObject()));
                }
                JsonObject out = new JsonObject();
                out.add("userStudyRecordVoList", page);
                out.addProperty("hasMore", offset + size < records.size());
                return StubServer.ok(out);
            }
            case "/user/study_records/clear":
                child(course, "records").add(userId, new JsonArray());
                return StubServer.ok(new JsonPrimitive(true));
            case "/user/course_records": {
                JsonArray out = new JsonArray();
                for (JsonElement e : list(child(course, "browse"), userId)) {
                    out.add(dated(e.getAsJsonObject()));
                }
                return StubServer.ok(out);
            }
            case "/user/course_records/clear":
                child(course, "browse").add(userId, new JsonArray());
                return StubServer.ok(new JsonPrimitive(true));
            case "/api/course/detail_student": {
                JsonObject c = child(child(course, "courses"), url.queryParameter("courseId")).deepCopy();
                c.remove("units");
                c.addProperty("courseId", toInt(url.queryParameter("courseId")));
                return StubServer.ok(c);
            }
            case "/api/course/structs": {
                JsonArray units = new JsonArray();
                for (JsonElement u : list(child(child(course, "courses"), url.queryParameter("courseId")), "units")) {
                    JsonObject unit = new JsonObject();
                    unit.add("unitId", u.getAsJsonObject().get("unitId"));
                    JsonArray ids = new JsonArray();
                    for (JsonElement l : list(u.getAsJsonObject(), "lessons")) {
                        ids.add(l.getAsJsonObject().get("lessonId"));
                    }
                    unit.add("lessonIdList", ids);
                    units.add(unit);
                }
                JsonObject out = new JsonObject();
                out.add("unitList", units);
                return StubServer.ok(out);
            }
            case "/api/course/ocs/batch": {
                JsonArray out = new JsonArray();
                for (JsonElement e : list(body, "items")) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject lesson = lesson(course, body.get("courseId").getAsString(), item.get("lessonId").getAsLong());
                    JsonObject sign = new JsonObject();
                    sign.add("contentId", item.get("lessonId"));
                    sign.add("ocsId", item.get("coursewareId"));
                    sign.addProperty("ocsStatus", lesson == null ? 1 : 0);
                    sign.addProperty("userSign", lesson == null ? "" : "sign-" + item.get("lessonId").getAsString());
                    sign.addProperty("tenantId", 1);
                    sign.addProperty("hlsUrl", url.newBuilder().encodedPath("/course/video").query("lessonId=" + item.get("lessonId")).build().toString());
                    out.add(sign);
                }
                return StubServer.ok(out);
            }
            case "/course/video": {
                JsonObject lesson = null;
                for (String id : child(course, "courses").keySet()) {
                    JsonObject found = lesson(course, id, Long.parseLong(url.queryParameter("lessonId")));
                    lesson = found != null ? found : lesson;
                }
                return lesson != null && lesson.has("video") && lesson.get("video").getAsBoolean() ? lesson : null;
            }
            case "/api/course/expired_time": {
                JsonArray out = new JsonArray();
                for (JsonElement id : list(body, "courseIdList")) {
                    JsonObject time = new JsonObject();
                    time.add("courseId", id);
                    time.add("userExpiredTime", child(child(course, "courses"), id.getAsString()).get("userExpiredTime"));
                    out.add(time);
                }
                return StubServer.ok(out);
            }
            case "/api/course/sign": {
                JsonObject sign = new JsonObject();
                sign.addProperty("ocsId", toInt(url.queryParameter("coursewareId")));
                sign.addProperty("userSign", "sign-" + url.queryParameter("videoId"));
                sign.addProperty("tenantId", 1);
                return StubServer.ok(sign);
            }
            case "/api/ocs/sign": {
                JsonObject sign = new JsonObject();
                sign.addProperty("coursewareId", toInt(url.queryParameter("ocsId")));
                sign.addProperty("userSign", "sign-" + url.queryParameter("videoId"));
                sign.addProperty("tenantId", 1);
                return StubServer.ok(sign);
            }
            case "/api/subscribe/list": {
                JsonArray all = list(child(child(course, "subscriptions"), userId), url.queryParameter("type"));
                int offset = toInt(url.queryParameter("offset"));
                int size = toInt(url.queryParameter("pageSize"));
                JsonArray page = new JsonArray();
                for (int i = offset; i < all.size() && i < offset + size; i++) {
                    page.add(all.get(i));
                }
                JsonObject out = new JsonObject();
                out.add("list", page);
                out.addProperty("total", all.size());
                out.addProperty("page", size == 0 ? 1 : offset / size + 1);
                return StubServer.ok(out);
            }
            case "/api/subscribe/red_dot": {
                JsonObject dots = child(child(course, "redDots"), userId);
                String type = url.queryParameter("type");
                return StubServer.ok(new JsonPrimitive(dots.has(type) && dots.get(type).getAsBoolean()));
            }
            case "/api/subscribe/red_dot/read":
                child(child(course, "redDots"), userId).addProperty(url.queryParameter("type"), false);
                return StubServer.ok(new JsonPrimitive(true));
            case "/api/group/recommend": {
                JsonObject group = child(child(child(state, "content"), "groups"), url.queryParameter("groupId"));
                return StubServer.ok(group.has("recommend") ? group.get("recommend") : new JsonObject());
            }
            case "/file/v1/upload_rich_text": {
                JsonArray uploads = list(course, "uploads");
                String address = StubServer.keepUpload(url, "/files/upload_" + (uploads.size() + 1) + ".jpg");
                uploads.add(address);
                course.add("uploads", uploads);
                return StubServer.ok(new JsonPrimitive(address));
            }
            case "/api/rating/list": {
                JsonArray all = ratings(state, url.queryParameter("contentId"));
                int start = toInt(url.queryParameter("start"));
                int size = toInt(url.queryParameter("pageSize"));
                JsonArray page = new JsonArray();
                for (int i = start; i < all.size() && i < start + size; i++) {
                    page.add(rating(all.get(i).getAsJsonObject()));
                }
                JsonObject out = new JsonObject();
                out.add("datas", page);
                out.addProperty("start", start);
                out.addProperty("hasNext", start + size < all.size());
                return StubServer.ok(out);
            }
            case "/api/rating/info": {
                JsonArray all = ratings(state, url.queryParameter("businessId"));
                float sum = 0;
                for (JsonElement r : all) {
                    sum += r.getAsJsonObject().get("stars").getAsFloat();
                }
                JsonObject out = new JsonObject();
                out.addProperty("businessId", url.queryParameter("businessId"));
                out.addProperty("createUserId", url.queryParameter("createUserId"));
                out.addProperty("title", url.queryParameter("title"));
                out.addProperty("star", all.size() == 0 ? 0 : sum / all.size());
                out.addProperty("ratingCount", all.size());
                return StubServer.ok(out);
            }
            case "/api/rating/user": {
                JsonObject out = new JsonObject();
                for (JsonElement r : ratings(state, url.queryParameter("businessId"))) {
                    if (r.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                        out.add("userId", r.getAsJsonObject().get("userId"));
                        out.add("star", r.getAsJsonObject().get("stars"));
                        out.add("comment", r.getAsJsonObject().get("comment"));
                    }
                }
                return StubServer.ok(out);
            }
            case "/api/rating/items": {
                JsonArray all = ratings(state, url.queryParameter("businessId"));
                JsonArray out = new JsonArray();
                for (int i = 0; i < all.size() && i < Math.max(1, toInt(url.queryParameter("pageSize"))); i++) {
                    JsonObject r = rating(all.get(i).getAsJsonObject());
                    r.addProperty("userId", r.get("id").getAsLong());
                    r.add("star", r.get("star"));
                    out.add(r);
                }
                return StubServer.ok(out);
            }
            case "/api/rating/stick":
            case "/api/rating/complain":
            case "/api/rating/reply":
                for (JsonElement e : ratings(state, str(body, "contentId"))) {
                    JsonObject r = e.getAsJsonObject();
                    if (r.get("userId").getAsString().equals(str(body, "userId"))) {
                        change(path, r, body);
                    }
                }
                return StubServer.ok(new JsonObject());
            case "/api/program/list":
                return StubServer.ok(programs(child(state, "content"), toInt(url.queryParameter("groupId")), userId));
            default:
                break;
        }
        if (path.startsWith("/api/course/") && path.endsWith("/lessons")) {
            String courseId = path.split("/")[3];
            JsonArray out = new JsonArray();
            for (JsonElement u : list(child(child(course, "courses"), courseId), "units")) {
                for (JsonElement l : list(u.getAsJsonObject(), "lessons")) {
                    if (list(body, "lessonIds").contains(l.getAsJsonObject().get("lessonId"))) {
                        JsonObject info = l.getAsJsonObject().deepCopy();
                        info.add("unitId", u.getAsJsonObject().get("unitId"));
                        info.add("unitName", u.getAsJsonObject().get("unitName"));
                        out.add(info);
                    }
                }
            }
            return StubServer.ok(out);
        }
        return null;
    }

    /** A program's ratings, those stuck to the top first. */
    private static JsonArray ratings(JsonObject state, String contentId) {
        JsonArray all = list(child(child(child(state, "content"), "programs"), contentId), "ratings");
        JsonArray out = new JsonArray();
        for (boolean stuck : new boolean[]{true, false}) {
            for (JsonElement r : all) {
                if (r.getAsJsonObject().has("isStick") && r.getAsJsonObject().get("isStick").getAsBoolean() == stuck
                        || !r.getAsJsonObject().has("isStick") && !stuck) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    /** A kept rating as the rating views read it. */
    private static JsonObject rating(JsonObject r) {
        JsonObject out = new JsonObject();
        out.add("id", r.get("userId"));
        out.add("userName", r.get("userName"));
        out.add("star", r.get("stars"));
        out.add("comment", r.get("comment"));
        out.addProperty("isStick", r.has("isStick") && r.get("isStick").getAsBoolean());
        JsonObject creator = new JsonObject();
        creator.add("hujiangid", r.get("userId"));
        creator.add("userName", r.get("userName"));
        out.add("creator", creator);
        out.add("replies", r.get("replies"));
        return out;
    }

    /** Sticks a rating to the top (or not), keeps a complaint about it, or adds a reply to it. */
    private static void change(String path, JsonObject rating, JsonObject body) {
        if (path.endsWith("stick")) {
            rating.addProperty("isStick", Boolean.parseBoolean(str(body, "stick")));
        } else if (path.endsWith("complain")) {
            JsonArray complaints = list(rating, "complaints");
            complaints.add(str(body, "content"));
            rating.add("complaints", complaints);
        } else {
            JsonArray replies = list(rating, "replies");
            JsonObject reply = new JsonObject();
            reply.addProperty("content", str(body, "reply"));
            reply.addProperty("hujiangid", toInt(str(body, "replierId")));
            reply.addProperty("userName", str(body, "replierName"));
            replies.add(reply);
            rating.add("replies", replies);
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject lesson(JsonObject course, String courseId, long lessonId) {
        for (JsonElement u : list(child(child(course, "courses"), courseId), "units")) {
            for (JsonElement l : list(u.getAsJsonObject(), "lessons")) {
                if (l.getAsJsonObject().get("lessonId").getAsLong() == lessonId) {
                    return l.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The programs of a group, or of the groups the user is a member of (groupId 0 or below). */
    private static JsonArray programs(JsonObject content, int groupId, String userId) {
        JsonArray out = new JsonArray();
        JsonObject groups = child(content, "groups");
        JsonObject programs = child(content, "programs");
        for (String id : programs.keySet()) {
            JsonObject p = programs.getAsJsonObject(id);
            String group = p.has("groupId") ? p.get("groupId").getAsString() : "";
            boolean member = groups.has(group) && list(groups.getAsJsonObject(group), "memberIds").contains(new JsonPrimitive(toInt(userId)));
            if (groupId > 0 ? String.valueOf(groupId).equals(group) : member) {
                out.add(p);
            }
        }
        return out;
    }

    /** Keeps a study record the app saved as the user's newest (one per content). */
    static void addRecord(JsonObject state, long userId, JsonObject record) {
        JsonArray records = list(child(child(state, "course"), "records"), String.valueOf(userId));
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).getAsJsonObject().get("contentId").equals(record.get("contentId"))) {
                records.remove(i);
            }
        }
        JsonArray out = new JsonArray();
        out.add(record);
        out.addAll(records);
        child(child(state, "course"), "records").add(String.valueOf(userId), out);
    }

    private static JsonObject dated(JsonObject record) {
        if (!record.has("daysAgo")) {
            return record;
        }
        JsonObject out = record.deepCopy();
        String time = record.has("time") ? record.get("time").getAsString() : "09:00:00";
        out.addProperty("createdTime", LocalDate.now().minusDays(record.get("daysAgo").getAsLong()) + " " + time);
        return out;
    }

    static JsonObject child(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) {
            o.add(key, new JsonObject());
        }
        return o.getAsJsonObject(key);
    }

    static JsonArray list(JsonObject o, String key) {
        return key != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
