package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the timetable: a user's courses of a day (all days when no date is
 * given), a page at a time, and the days of a month that have courses. The seeded state's
 * "timetable": {"courses": [...]} holds the courses; each has a "date" (yyyy-MM-dd), a
 * "startTime" (HH:mm) and the "userIds" of the users whose timetable shows it.
 */
final class TimetableRoutes implements StubServer.Routes {
    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        if (!"GET".equals(method)) {
            return null;
        }
        switch (path) {
            case "/api/timetable/courses":
                return courses(url, state);
            case "/api/timetable/month":
                return courseDays(url, state);
            default:
                return null;
        }
    }

    private static JsonElement courses(HttpUrl url, JsonObject state) {
        String date = url.queryParameter("date");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject course : userCourses(url, state)) {
            if (date == null || date.equals(course.get("date").getAsString())) {
                found.add(course);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return key(a).compareTo(key(b));
            }
        });
        int page = Math.max(1, intParam(url, "page", 1));
        int size = Math.max(1, intParam(url, "size", 20));
        int from = Math.min(found.size(), (page - 1) * size);
        int to = Math.min(found.size(), from + size);
        JsonArray items = new JsonArray();
        for (JsonObject course : found.subList(from, to)) {
            items.add(course);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("hasMore", to < found.size());
        return StubServer.ok(data);
    }

    private static JsonElement courseDays(HttpUrl url, JsonObject state) {
        String prefix = String.format("%04d-%02d-", intParam(url, "year", 0), intParam(url, "month", 0));
        TreeSet<String> days = new TreeSet<>();
        for (JsonObject course : userCourses(url, state)) {
            String date = course.get("date").getAsString();
            if (date.startsWith(prefix)) {
                days.add(date);
            }
        }
        JsonArray out = new JsonArray();
        for (String day : days) {
            out.add(day);
        }
        return StubServer.ok(out);
    }

    /** The seeded courses whose userIds hold the caller's userId. */
    private static List<JsonObject> userCourses(HttpUrl url, JsonObject state) {
        List<JsonObject> out = new ArrayList<>();
        String userId = url.queryParameter("userId");
        if (userId == null || !state.has("timetable")) {
            return out;
        }
        JsonObject timetable = state.getAsJsonObject("timetable");
        if (!timetable.has("courses")) {
            return out;
        }
        for (JsonElement e : timetable.getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (course.has("userIds")) {
                for (JsonElement id : course.getAsJsonArray("userIds")) {
                    if (userId.equals(id.getAsString())) {
                        out.add(course);
                        break;
                    }
                }
            }
        }
        return out;
    }

    private static String key(JsonObject course) {
        return course.get("date").getAsString() + " "
                + (course.has("startTime") ? course.get("startTime").getAsString() : "");
    }

    private static int intParam(HttpUrl url, String name, int fallback) {
        String value = url.queryParameter(name);
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
