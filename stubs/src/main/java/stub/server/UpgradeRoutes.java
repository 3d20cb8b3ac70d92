package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;

/**
 * Stand-in server call of the upgrade check. The seeded state's "version" object is the newest
 * version; it is offered while its "version_code" (when given) is above the caller's.
 */
final class UpgradeRoutes implements StubServer.Routes {
    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        if (!"POST".equals(method) || !"/api/upgrade/check".equals(path)) {
            return null;
        }
        JsonElement version = state.get("version");
        if (version == null || !version.isJsonObject() || !isNewer(version.getAsJsonObject(), body)) {
            return StubServer.ok(JsonNull.INSTANCE);
        }
        return StubServer.ok(version);
    }

    private static boolean isNewer(JsonObject version, JsonObject body) {
        if (!version.has("version_code") || !body.has("data")) {
            return true;
        }
        JsonObject data = body.getAsJsonObject("data");
        if (!data.has("version_code")) {
            return true;
        }
        try {
            return version.get("version_code").getAsInt() > Integer.parseInt(data.get("version_code").getAsString());
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
