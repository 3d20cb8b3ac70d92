package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the live room, answered from the state "live": "messages" {groupId:
 * [MessageVo]} (the group chat, oldest first: GET /live/messages?groupId=, POST /live/message keeps
 * a message with the next serverMsgId and the time), "joinRequests" and "studyRecords" (kept as
 * posted), and for any other GET /live/NAME the state's NAME, or its entry of the call's groupId
 * when it has one (e.g. "online": {groupId: count}, "props": [PropsVo]); what the state lacks is
 * answered with no data. The group's latest notice is SpaceRoutes'.
 */
final class LiveRoutes implements StubServer.Routes {
    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        JsonObject live = child(state, "live");
        if (!path.startsWith("/live/")) {
            return null;
        }
        String name = path.substring("/live/".length());
        if ("POST".equals(method)) {
            if ("message".equals(name)) {
                JsonArray messages = messages(live, body.get("subjectId").getAsString());
                body.addProperty("serverMsgId", messages.size() + 1);
                body.addProperty("createTime", System.currentTimeMillis());
                body.addProperty("sendStatus", "Succ");
                messages.add(body);
                return StubServer.ok(body);
            }
            if (!live.has(name)) {
                live.add(name, new JsonArray());
            }
            live.getAsJsonArray(name).add(body);
            return StubServer.ok(new JsonPrimitive(true));
        }
        if ("messages".equals(name)) {
            return StubServer.ok(messages(live, url.queryParameter("groupId")));
        }
        JsonElement value = live.get(name.replace('/', '_'));
        String groupId = url.queryParameter("groupId");
        if (value != null && value.isJsonObject() && groupId != null && value.getAsJsonObject().has(groupId)) {
            value = value.getAsJsonObject().get(groupId);
        }
        return StubServer.ok(value == null ? JsonNull.INSTANCE : value);
    }

    /** The group's chat, kept under "messages". */
    static JsonArray messages(JsonObject live, String groupId) {
        JsonObject all = child(live, "messages");
        if (!all.has(groupId)) {
            all.add(groupId, new JsonArray());
        }
        return all.getAsJsonArray(groupId);
    }

    static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }
}
