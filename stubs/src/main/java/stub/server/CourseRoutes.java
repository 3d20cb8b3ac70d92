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
 * that many days before today), "browse" ({userId: [course browse record]}).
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
            default:
                return null;
        }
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

    static JsonObject error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }
}
