package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the app's start: the launch image.
 */
final class AppRoutes implements StubServer.Routes {
    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        return null;
    }
}
