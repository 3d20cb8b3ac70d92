package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the native core's state ("core", read in process by the core's
 * stand-in, stub.core): POST /core/events with {"groupId": id, "event": an observer method's name,
 * "args": [its arguments before the Group or Discuss one], "discussId": for a discussion's event}
 * is kept in that group's "events" and told to the core's stand-in, as a teacher's phone would
 * post it; a user's joining or leaving (onUserJoined, onUserLeaved) counts in the "live" state's
 * "online", the live's start and end (onLiveStart, onLiveStop) set the lecturer of the group's
 * "activity". GET /core/events?groupId= lists them.
 */
final class CoreRoutes implements StubServer.Routes {
    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        if (!"/core/events".equals(path)) {
            return null;
        }
        String id = "POST".equals(method) ? body.get("groupId").getAsString() : url.queryParameter("groupId");
        JsonObject group = child(child(child(state, "core"), "groups"), id);
        if (!group.has("events")) {
            group.add("events", new JsonArray());
        }
        if ("POST".equals(method)) {
            group.getAsJsonArray("events").add(body);
            countOnline(state, id, body);
            setLecturer(group, body);
            StubServer.posted(body);
        }
        return StubServer.ok(group.get("events"));
    }

    /** Users joining or leaving the group's room change its online count (LiveRoutes' "online"). */
    private static void countOnline(JsonObject state, String groupId, JsonObject event) {
        String name = event.get("event").getAsString();
        int sign = "onUserJoined".equals(name) ? 1 : "onUserLeaved".equals(name) ? -1 : 0;
        if (sign != 0) {
            JsonObject info = event.getAsJsonArray("args").get(0).getAsJsonObject();
            JsonObject online = child(child(state, "live"), "online");
            int count = online.has(groupId) ? online.get(groupId).getAsInt() : 0;
            online.addProperty(groupId, Math.max(0, count + sign * info.getAsJsonArray("users").size()));
        }
    }

    /** The teacher's live start puts its lecturer (onLiveStart's user) in the group's activity, its end takes it out. */
    private static void setLecturer(JsonObject group, JsonObject event) {
        String name = event.get("event").getAsString();
        if ("onLiveStop".equals(name) && group.has("activity")) {
            group.getAsJsonObject("activity").remove("lecturer");
        } else if ("onLiveStart".equals(name)) {
            child(group, "activity").add("lecturer", event.getAsJsonArray("args").get(0));
        }
    }

    private static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }
}
