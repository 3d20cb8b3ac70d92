/*
 * Status reports maintaining false unless the state sets it; the launch image gives null data when
 * the seller code is missing or unknown.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the app's start: its maintenance state and the company launch image
 * by seller code (state "app": {"maintaining": ..}, "launchImages": {sellerCode: url}).
 */
final class AppRoutes implements StubServer.Routes {
    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        switch (path) {
            case "/app/status": {
                JsonObject app = state.has("app") ? state.getAsJsonObject("app") : new JsonObject();
                JsonObject status = new JsonObject();
                status.addProperty("maintaining", app.has("maintaining") && app.get("maintaining").getAsBoolean());
                return StubServer.ok(status);
            }
            case "/app/launch_image": {
                JsonObject images = state.has("launchImages") ? state.getAsJsonObject("launchImages") : new JsonObject();
                String seller = url.queryParameter("sellerCode");
                if (seller == null || !images.has(seller)) {
                    return StubServer.ok(JsonNull.INSTANCE);
                }
                JsonObject vo = new JsonObject();
                vo.add("launchImg", images.get(seller));
                return StubServer.ok(vo);
            }
            default:
                return null;
        }
    }
}
