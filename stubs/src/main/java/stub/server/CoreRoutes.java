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
 * post it. GET /core/events?groupId= lists them.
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
            StubServer.posted(body);
        }
        return StubServer.ok(group.get("events"));
    }

    private static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }
}
