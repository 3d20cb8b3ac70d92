package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the settings pages, from the state "settings": {"users": {userId:
 * {"receiveAll": bool, "voiceEar": mode, "voiceEarLocked": bool}}, "sensitiveWords": [...],
 * "mutedUsers": [userId...]}. A new nickname or avatar is also written to the user's mine info
 * ("mine") and optional info ("optionalInfo"), as the real server keeps one user.
 */
final class SettingsRoutes implements StubServer.Routes {
    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        JsonObject settings = child(state, "settings");
        String userId = body.has("userId") ? body.get("userId").getAsString() : url.queryParameter("userId");
        JsonObject user = userId == null ? new JsonObject() : child(child(settings, "users"), userId);
        switch (method + " " + path) {
            case "GET /user/receive_message":
                return StubServer.ok(new JsonPrimitive(!user.has("receiveAll") || user.get("receiveAll").getAsBoolean()));
            case "POST /user/receive_message":
                user.addProperty("receiveAll", Boolean.parseBoolean(body.get("isAll").getAsString()));
                return StubServer.ok(new JsonPrimitive(true));
            case "POST /user/voice_ear":
                // A locked user keeps the mode that was set.
                if (!user.has("voiceEarLocked") || !user.get("voiceEarLocked").getAsBoolean()) {
                    user.addProperty("voiceEar", body.get("mode").getAsInt());
                }
                return StubServer.ok(new JsonPrimitive(user.has("voiceEar") ? user.get("voiceEar").getAsInt() : 1));
            case "POST /user/nickname": {
                String name = body.get("nickName").getAsString();
                userInfo(state, userId).addProperty("nickName", name);
                child(child(state, "optionalInfo"), userId).addProperty("nickname", name);
                return StubServer.ok(new JsonPrimitive(true));
            }
            case "POST /user/avatar": {
                String data = body.has("data") ? body.get("data").getAsString() : "";
                String address = data.isEmpty() ? "" : "data:image/png;base64," + data;
                if (!address.isEmpty()) {
                    userInfo(state, userId).addProperty("avatar", address);
                }
                return StubServer.ok(new JsonPrimitive(address));
            }
            case "POST /legality/check": {
                if (contains(settings.getAsJsonArray("mutedUsers"), userId)) {
                    return error(-10002, "muted");
                }
                String text = body.get("text").getAsString();
                JsonArray words = settings.has("sensitiveWords") ? settings.getAsJsonArray("sensitiveWords") : new JsonArray();
                for (JsonElement word : words) {
                    if (text.contains(word.getAsString())) {
                        return error(1, "sensitive word");
                    }
                }
                return StubServer.ok(new JsonPrimitive(0));
            }
            default:
                return null;
        }
    }

    private static JsonObject userInfo(JsonObject state, String userId) {
        return child(child(child(child(state, "mine"), "users"), userId), "userInfo");
    }

    private static boolean contains(JsonArray values, String value) {
        if (values != null) {
            for (JsonElement v : values) {
                if (v.getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The object under the key, made when missing. */
    static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key) || !parent.get(key).isJsonObject()) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    static JsonObject error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }
}
