package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the school entrance, from the state "school": {"codes": {authCode:
 * {school's optional info}}}. Entering a school adds the user to its "members".
 */
final class SchoolRoutes implements StubServer.Routes {
    static final int CODE_UNKNOWN = 9002;

    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        if (!path.equals("/auth/query") && !path.equals("/auth/submit")) {
            return null;
        }
        JsonObject codes = SettingsRoutes.child(SettingsRoutes.child(state, "school"), "codes");
        String code = path.equals("/auth/query") ? url.queryParameter("authCode")
                : body.has("authCode") ? body.get("authCode").getAsString() : null;
        if (code == null || !codes.has(code)) {
            return SettingsRoutes.error(CODE_UNKNOWN, "授权码不存在");
        }
        JsonObject school = codes.getAsJsonObject(code);
        if (path.equals("/auth/submit")) {
            if (!school.has("members")) {
                school.add("members", new JsonArray());
            }
            JsonObject member = new JsonObject();
            member.addProperty("userId", url.queryParameter("userId"));
            member.add("realName", body.get("realName"));
            school.getAsJsonArray("members").add(member);
        }
        return StubServer.ok(school);
    }
}
