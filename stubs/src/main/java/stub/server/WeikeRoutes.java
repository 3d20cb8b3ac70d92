/*
 * Answers each /weike/ request from the seeded state and writes subscriptions, finished lessons
 * and the last lesson back into that state, so later calls see them. Lesson paths search every
 * course for the lessonId and answer from the first course that has it. The teacher path comes
 * next. Every other path first needs a courseId that exists and isn't marked deleted, and only
 * then do method and path pick a case. Lesson, teacher and detail answers are copies, so fields
 * added to them, such as courseId, stay out of the state. A method and path that match no case
 * give null.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the weike screens, for the session's user, answered from the state
 * "weike": {"courses": {courseId: {detail fields, "lessons": [{"lessonId", "lessonName", ...}],
 * "subscribers": [userId], "finished": {userId: [lessonId]}, "last": {userId: lessonId},
 * "share": CourseShareVo, "deleted": true}}, "teachers": {userId: TeacherInfoVo}}. The relation to
 * a teacher is the person pages' (state "mine.users"). Subscriptions and finished lessons are kept.
 */
final class WeikeRoutes implements StubServer.Routes {
    /** The app's codes for a weike that doesn't exist, was deleted, or is subscribed already. */
    static final int NOT_FOUND = -3150067;
    static final int DELETED = -3150069;
    static final int SUBSCRIBED = -3150071;

    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        if (!path.startsWith("/weike/")) {
            return null;
        }
        JsonObject weike = PersonRoutes.obj(state, "weike");
        JsonObject courses = PersonRoutes.obj(weike, "courses");
        String user = StubServer.sessionUser();
        if (path.startsWith("/weike/lesson")) {
            String lessonId = url.queryParameter("lessonId");
            for (String id : courses.keySet()) {
                JsonObject lesson = lesson(courses.getAsJsonObject(id), id, lessonId, user);
                if (lesson != null && path.equals("/weike/lesson/complete")) {
                    if (user == null) {
                        return MineRoutes.error(401, "not signed in");
                    }
                    JsonArray finished = array(child(courses.getAsJsonObject(id), "finished"), user);
                    if (!finished.contains(new JsonPrimitive(Long.parseLong(lessonId)))) {
                        finished.add(Long.parseLong(lessonId));
                    }
                    child(courses.getAsJsonObject(id), "last").addProperty(user, Long.parseLong(lessonId));
                    return StubServer.ok(result());
                } else if (lesson != null) {
                    return StubServer.ok(lesson);
                }
            }
            return MineRoutes.error(404, "no such lesson");
        }
        if (path.equals("/weike/teacher")) {
            String teacherId = url.queryParameter("teacherId");
            JsonObject teachers = PersonRoutes.obj(weike, "teachers");
            if (!teachers.has(teacherId)) {
                return MineRoutes.error(404, "no such teacher");
            }
            JsonObject teacher = teachers.getAsJsonObject(teacherId).deepCopy();
            teacher.addProperty("userId", Integer.parseInt(teacherId));
            JsonObject users = PersonRoutes.obj(PersonRoutes.obj(state, "mine"), "users");
            teacher.addProperty("relationStatus", user == null ? 0 : PersonRoutes.relation(users, user, teacherId));
            return StubServer.ok(teacher);
        }
        String courseId = url.queryParameter("courseId");
        if (!courses.has(courseId)) {
            return MineRoutes.error(NOT_FOUND, "no such weike");
        }
        JsonObject course = courses.getAsJsonObject(courseId);
        if (course.has("deleted")) {
            return MineRoutes.error(DELETED, "weike deleted");
        }
        JsonArray lessons = course.has("lessons") ? course.getAsJsonArray("lessons") : new JsonArray();
        JsonArray subscribers = array(course, "subscribers");
        switch (method + " " + path) {
            case "GET /weike/course/detail": {
                JsonObject detail = course.deepCopy();
                for (String key : new String[] {"lessons", "subscribers", "finished", "last", "share"}) {
                    detail.remove(key);
                }
                detail.addProperty("courseId", Long.parseLong(courseId));
                detail.addProperty("hasSubscribe", user != null && subscribers.contains(new JsonPrimitive(Long.parseLong(user))));
                return StubServer.ok(detail);
            }
            case "GET /weike/course/units": {
                JsonArray ids = new JsonArray();
                for (JsonElement lesson : lessons) {
                    ids.add(lesson.getAsJsonObject().get("lessonId"));
                }
                JsonObject unit = new JsonObject();
                unit.addProperty("unitId", 1);
                unit.add("lessonIdList", ids);
                JsonArray units = new JsonArray();
                units.add(unit);
                JsonObject answer = new JsonObject();
                answer.addProperty("courseId", Long.parseLong(courseId));
                answer.add("unitList", units);
                return StubServer.ok(answer);
            }
            case "POST /weike/course/lessons": {
                JsonArray page = new JsonArray();
                for (JsonElement unit : body.getAsJsonArray("unitList")) {
                    for (JsonElement id : unit.getAsJsonObject().getAsJsonArray("lessonIdList")) {
                        JsonObject lesson = lesson(course, courseId, id.getAsString(), user);
                        if (lesson != null) {
                            page.add(lesson);
                        }
                    }
                }
                return StubServer.ok(page);
            }
            case "GET /weike/course/last_lesson": {
                JsonObject last = PersonRoutes.obj(course, "last");
                JsonObject lesson = user != null && last.has(user) ? lesson(course, courseId, last.get(user).getAsString(), user) : null;
                return lesson == null ? MineRoutes.error(404, "no last lesson") : StubServer.ok(lesson);
            }
            case "GET /weike/course/finish_count": {
                JsonObject count = new JsonObject();
                count.addProperty("finishCount", user == null ? 0 : array(PersonRoutes.obj(course, "finished"), user).size());
                return StubServer.ok(count);
            }
            case "GET /weike/course/share":
                return course.has("share") ? StubServer.ok(course.get("share")) : MineRoutes.error(404, "no share");
            case "POST /weike/course/subscribe":
            case "POST /weike/course/unsubscribe": {
                if (user == null) {
                    return MineRoutes.error(401, "not signed in");
                }
                JsonPrimitive id = new JsonPrimitive(Long.parseLong(user));
                // The suffix tells the two apart: "/weike/course/unsubscribe" ends in
                // "nsubscribe", not "/subscribe", so it takes the removal branch. Subscribing also
                // raises uvCount by one, or sets it to 1 when absent.
                if (path.endsWith("/subscribe")) {
                    if (subscribers.contains(id)) {
                        return MineRoutes.error(SUBSCRIBED, "subscribed already");
                    }
                    subscribers.add(id);
                    course.addProperty("uvCount", course.has("uvCount") ? course.get("uvCount").getAsLong() + 1 : 1);
                } else {
                    subscribers.remove(id);
                }
                return StubServer.ok(result());
            }
            default:
                return null;
        }
    }

    /** The course's lesson of the id, with its course and whether the user finished it; or null. */
    private static JsonObject lesson(JsonObject course, String courseId, String lessonId, String user) {
        if (!course.has("lessons") || lessonId == null) {
            return null;
        }
        for (JsonElement e : course.getAsJsonArray("lessons")) {
            if (e.getAsJsonObject().get("lessonId").getAsString().equals(lessonId)) {
                JsonObject lesson = e.getAsJsonObject().deepCopy();
                lesson.addProperty("courseId", Long.parseLong(courseId));
                lesson.addProperty("hasLearned", user != null
                        && array(PersonRoutes.obj(course, "finished"), user).contains(lesson.get("lessonId")));
                return lesson;
            }
        }
        return null;
    }

    private static JsonObject result() {
        JsonObject result = new JsonObject();
        result.addProperty("result", true);
        return result;
    }

    private static JsonArray array(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonArray());
        }
        return parent.getAsJsonArray(key);
    }

    private static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }
}
