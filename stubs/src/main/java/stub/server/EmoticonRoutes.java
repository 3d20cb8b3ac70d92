package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the emoticon favourites, answered from the state "emoticon":
 * {"favorites": {userId: [emoticon...]}, "limit": count}. An emoticon holds type (CODE or URL),
 * iconUri, code and its sizes (originalWidth, originalHeight, logicWidth, logicHeight). Adding one
 * that is there already keeps the list; adding past the limit is refused with status 2.
 */
final class EmoticonRoutes implements StubServer.Routes {
    private static final int STATUS_LIMIT = 2;

    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        if (!path.startsWith("/emoticon/favorites")) {
            return null;
        }
        if (!state.has("emoticon")) {
            state.add("emoticon", new JsonObject());
        }
        JsonObject emoticon = state.getAsJsonObject("emoticon");
        if (!emoticon.has("favorites")) {
            emoticon.add("favorites", new JsonObject());
        }
        JsonObject byUser = emoticon.getAsJsonObject("favorites");
        String userId = String.valueOf(url.queryParameter("userId"));
        if (!byUser.has(userId)) {
            byUser.add(userId, new JsonArray());
        }
        JsonArray favorites = byUser.getAsJsonArray(userId);
        if ("POST".equals(method) && path.equals("/emoticon/favorites/add")) {
            if (!contains(favorites, key(body))) {
                if (emoticon.has("limit") && favorites.size() >= emoticon.get("limit").getAsInt()) {
                    JsonObject refused = new JsonObject();
                    refused.addProperty("status", STATUS_LIMIT);
                    refused.addProperty("message", "favorites are full");
                    return refused;
                }
                favorites.add(body);
            }
            return StubServer.ok(favorites);
        }
        return "GET".equals(method) && path.equals("/emoticon/favorites") ? StubServer.ok(favorites) : null;
    }

    /** A built-in emoticon is known by its code, one of the web by its address. */
    private static String key(JsonObject emoticon) {
        String field = emoticon.has("type") && "CODE".equals(emoticon.get("type").getAsString()) ? "code" : "iconUri";
        return emoticon.has(field) ? emoticon.get(field).getAsString() : null;
    }

    private static boolean contains(JsonArray favorites, String key) {
        for (JsonElement favorite : favorites) {
            if (key != null && key.equals(key(favorite.getAsJsonObject()))) {
                return true;
            }
        }
        return false;
    }
}
