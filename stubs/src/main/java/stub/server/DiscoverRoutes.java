package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the discover screens, answered from the state "discover":
 * "categories" (titled groups of {title, link}), "weikeCategories" ({id, name}), "weikes"
 * ({id, categoryId, title, coverUrl, teacherName, studyCount}), "ranks" ({type: [rows]}), "gifts"
 * (what the gift dialog shows: theme, itemList, marqueeInfo, ...) and "giftsEnded" (the gift
 * activity is over). Receiving a gift lowers what remains of it; a reminder is kept on the gift.
 */
final class DiscoverRoutes implements StubServer.Routes {
    /** The server's code for a gift activity that is over. */
    static final int GIFTS_ENDED = -3150106;

    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        if (!path.startsWith("/discover/")) {
            return null;
        }
        JsonObject discover = state.has("discover") ? state.getAsJsonObject("discover") : new JsonObject();
        switch (path) {
            case "/discover/categories": {
                JsonObject data = new JsonObject();
                data.add("categories", array(discover, "categories"));
                return StubServer.ok(data);
            }
            case "/discover/weike/categories":
                return StubServer.ok(array(discover, "weikeCategories"));
            case "/discover/weike/list":
                return StubServer.ok(weikes(discover, url));
            case "/discover/rank/list":
                return StubServer.ok(rankPage(discover, url));
            case "/discover/gift/recommend":
                if (discover.has("giftsEnded") && discover.get("giftsEnded").getAsBoolean()) {
                    return error(GIFTS_ENDED, "活动已结束");
                }
                return StubServer.ok(discover.has("gifts") ? discover.get("gifts") : new JsonObject());
            case "/discover/gift/receive":
                return receive(discover, body);
            case "/discover/gift/remind": {
                JsonObject gift = gift(discover, body);
                if (gift == null) {
                    return error(404, "no such gift");
                }
                gift.addProperty("isHasRemind", true);
                JsonObject result = new JsonObject();
                result.addProperty("isSuccess", true);
                return StubServer.ok(result);
            }
            default:
                return null;
        }
    }

    /** The weikes of the category asked for (0 for all), the most studied first. */
    private static JsonArray weikes(JsonObject discover, HttpUrl url) {
        long categoryId = Long.parseLong(param(url, "categoryId", "0"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : array(discover, "weikes")) {
            JsonObject weike = e.getAsJsonObject();
            if (categoryId == 0 || weike.get("categoryId").getAsLong() == categoryId) {
                found.add(weike);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("studyCount").getAsLong(), a.get("studyCount").getAsLong()));
        JsonArray out = new JsonArray();
        found.forEach(out::add);
        return out;
    }

    private static JsonObject rankPage(JsonObject discover, HttpUrl url) {
        JsonObject ranks = discover.has("ranks") ? discover.getAsJsonObject("ranks") : new JsonObject();
        JsonArray rows = array(ranks, param(url, "type", "0"));
        int page = Math.max(1, Integer.parseInt(param(url, "page", "1")));
        int size = Math.max(1, Integer.parseInt(param(url, "size", "20")));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            items.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("isMorePage", page * size < rows.size());
        return data;
    }

    /** 1 and one fewer left while any remain; -1 once none remain. */
    private static JsonObject receive(JsonObject discover, JsonObject body) {
        JsonObject gift = gift(discover, body);
        if (gift == null) {
            return error(404, "no such gift");
        }
        int remain = gift.has("remainQuantity") ? gift.get("remainQuantity").getAsInt() : 0;
        JsonObject result = new JsonObject();
        if (remain > 0) {
            gift.addProperty("remainQuantity", remain - 1);
            gift.addProperty("isSoldOut", remain == 1);
            result.addProperty("receiveResult", 1);
        } else {
            result.addProperty("receiveResult", -1);
        }
        return StubServer.ok(result);
    }

    private static JsonObject gift(JsonObject discover, JsonObject body) {
        JsonObject gifts = discover.has("gifts") ? discover.getAsJsonObject("gifts") : new JsonObject();
        for (JsonElement e : array(gifts, "itemList")) {
            if (body.has("itemId") && e.getAsJsonObject().get("itemId").getAsLong() == body.get("itemId").getAsLong()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray array(JsonObject parent, String key) {
        return parent.has(key) ? parent.getAsJsonArray(key) : new JsonArray();
    }

    private static String param(HttpUrl url, String name, String fallback) {
        String value = url.queryParameter(name);
        return value == null ? fallback : value;
    }

    private static JsonObject error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }
}
