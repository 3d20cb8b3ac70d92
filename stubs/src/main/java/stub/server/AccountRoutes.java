/*
 * Routes a path of the form /host/v1.1/call by the text before "/v1.1/". A host listed as down
 * answers 503. Other calls look up rows by access token or cookie, count guests, or store a
 * binding, and each success carries status 0 beside its data.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.HttpUrl;

/**
 * Stand-in for the account library's servers (login hosts and their edge hosts), reached through
 * the app's gateway setting as /host/v1.1/path, from the state "account": {"downHosts": [host...]
 * (answer 503), "security": {token: {...}}, "finance": {token: {...}}, "cookies": {cookie:
 * {user}}}. A guest account is made per call; a binding is kept under "bindings".
 */
final class AccountRoutes implements StubServer.Routes {
    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        int version = path.indexOf("/v1.1/");
        if (version <= 1) {
            return null;
        }
        String host = path.substring(1, version);
        JsonObject account = SettingsRoutes.child(state, "account");
        JsonArray down = account.has("downHosts") ? account.getAsJsonArray("downHosts") : new JsonArray();
        if (down.contains(new JsonPrimitive(host))) {
            return SettingsRoutes.error(503, host + " unavailable");
        }
        String token = url.queryParameter("access_token") != null ? url.queryParameter("access_token")
                : body.has("access_token") ? body.get("access_token").getAsString() : null;
        switch (method + " " + path.substring(version + 5)) {
            case "GET /user/security":
                return byKey(account, "security", token);
            case "GET /user/finace/status":
                return byKey(account, "finance", token);
            case "POST /access_token/convert/":
                return byKey(account, "cookies", body.has("club_auth_cookie") ? body.get("club_auth_cookie").getAsString() : null);
            case "POST /Anonymous": {
                int guests = account.has("guests") ? account.get("guests").getAsInt() + 1 : 1;
                account.addProperty("guests", guests);
                JsonObject guest = new JsonObject();
                guest.addProperty("userId", -guests);
                guest.addProperty("accessToken", "guest-" + guests);
                guest.add("source", body.get("source"));
                return withStatus(guest);
            }
            case "POST /thirdparty/bind":
                if (token == null) {
                    return SettingsRoutes.error(401, "no token");
                }
                SettingsRoutes.child(account, "bindings").add(token, body);
                return withStatus(new JsonObject());
            default:
                return null;
        }
    }

    private static JsonObject byKey(JsonObject account, String table, String key) {
        JsonObject rows = SettingsRoutes.child(account, table);
        if (key == null || !rows.has(key)) {
            return SettingsRoutes.error(401, "unknown");
        }
        return withStatus(rows.getAsJsonObject(key).deepCopy());
    }

    /** The account servers answer with the status beside the data's fields. */
    private static JsonObject withStatus(JsonObject answer) {
        answer.addProperty("status", 0);
        answer.addProperty("message", "ok");
        return answer;
    }
}
