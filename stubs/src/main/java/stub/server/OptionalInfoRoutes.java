package stub.server;

import com.google.gson.JsonNull;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;

/**
 * Stand-in account server call of the sign-in SDK: a user's optional info (the organization the
 * user entered with: its homepage, hosts, ...), from state "optionalInfo": {userId: {...}}.
 */
final class OptionalInfoRoutes implements StubServer.Routes {
    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        if (!"GET".equals(method) || !"/account/optional_info".equals(path)) {
            return null;
        }
        JsonObject infos = state.has("optionalInfo") ? state.getAsJsonObject("optionalInfo") : new JsonObject();
        String userId = url.queryParameter("userId");
        if (userId == null || !infos.has(userId)) {
            return StubServer.ok(JsonNull.INSTANCE);
        }
        return StubServer.ok(infos.get(userId));
    }
}
