package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the discover home, its channels and floor lists, answered from the
 * state "discoverHome": "channels" ({channelId, channelName, httpUrl}); "recommend" ({items: the
 * first page's cards, floors: the cards of the floors after it, each with its floorId});
 * "channelPages" ({channelId: {channelName, floors: cards with an id, floorIndexList: the ids of
 * floors that come page by page (floorPageSize at a time), content: items, contentPageSize}});
 * "office" ({channelId: {topCards, "0": hot cards, "1": newest cards, pageSize, unavailable}});
 * "floorLists" ({floorId: {items, or tabs: {rankType: items}, rightImage}}), 20 entries a page;
 * "reserved" (content ids the user reserved) and "wxConfig" ({scene: {subscribeType, ...}}).
 */
final class DiscoverHomeRoutes implements StubServer.Routes {
    private static final int FLOOR_LIST_PAGE = 20;

    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        JsonObject home = object(state, "discoverHome");
        switch (path) {
            case "/discover/channels": {
                JsonObject data = new JsonObject();
                data.add("items", array(home, "channels"));
                return StubServer.ok(data);
            }
            case "/discover/recommend":
                return StubServer.ok(recommend(object(home, "recommend")));
            case "/discover/recommend/floor": {
                JsonObject floor = byKey(array(object(home, "recommend"), "floors"), "floorId", url.queryParameter("floorId"));
                return floor == null ? error(404, "no such floor") : StubServer.ok(floor);
            }
            case "/discover/channel/floors":
                return StubServer.ok(floors(object(object(home, "channelPages"), url.queryParameter("channelId")), url.queryParameter("nextFloorIds")));
            case "/discover/channel/content":
                return StubServer.ok(content(object(object(home, "channelPages"), url.queryParameter("channelId")), url.queryParameter("timeline")));
            case "/discover/channel/office":
                return office(object(object(home, "office"), url.queryParameter("channelId")), url);
            case "/discover/floor/list":
                return StubServer.ok(floorList(object(object(home, "floorLists"), url.queryParameter("floorId")), url));
            case "/discover/content/reserve":
                return reserve(home, body);
            case "/wx/bind/config": {
                JsonObject config = object(object(home, "wxConfig"), url.queryParameter("scene"));
                return config.size() == 0 ? error(404, "no config") : StubServer.ok(config);
            }
            default:
                return null;
        }
    }

    private static JsonObject recommend(JsonObject recommend) {
        JsonObject data = new JsonObject();
        data.add("items", array(recommend, "items"));
        JsonArray floorIds = new JsonArray();
        for (JsonElement floor : array(recommend, "floors")) {
            floorIds.add(floor.getAsJsonObject().get("floorId"));
        }
        data.add("floorIds", floorIds);
        return data;
    }

    /** The first floors (all, or the first page of the indexed ones), or the page of the ids asked for. */
    private static JsonObject floors(JsonObject channel, String nextFloorIds) {
        JsonArray index = array(channel, "floorIndexList");
        List<String> ids = new ArrayList<>();
        if (nextFloorIds == null || nextFloorIds.isEmpty()) {
            index.forEach(e -> ids.add(e.getAsString()));
        } else {
            ids.addAll(Arrays.asList(nextFloorIds.split(",")));
        }
        int size = channel.has("floorPageSize") ? channel.get("floorPageSize").getAsInt() : 1;
        List<String> page = ids.subList(0, Math.min(size, ids.size()));
        JsonArray cards = new JsonArray();
        for (JsonElement floor : array(channel, "floors")) {
            String id = floor.getAsJsonObject().get("id").getAsString();
            if (index.size() == 0 || page.contains(id)) {
                cards.add(floor);
            }
        }
        JsonObject data = new JsonObject();
        JsonObject info = new JsonObject();
        info.add("channelName", channel.get("channelName"));
        data.add("channelBasicInfo", info);
        data.add("floorIndexList", index);
        data.add("cards", cards);
        data.addProperty("nextFloorIds", String.join(",", ids.subList(page.size(), ids.size())));
        return data;
    }

    private static JsonObject content(JsonObject channel, String timeline) {
        JsonArray items = array(channel, "content");
        int size = channel.has("contentPageSize") ? channel.get("contentPageSize").getAsInt() : 10;
        int from = timeline == null ? 0 : Integer.parseInt(timeline);
        JsonObject data = new JsonObject();
        data.add("items", slice(items, from, size));
        data.addProperty("timeline", String.valueOf(Math.min(from + size, items.size())));
        data.addProperty("hasMore", from + size < items.size());
        return data;
    }

    private static JsonObject office(JsonObject office, HttpUrl url) {
        if (office.has("unavailable") && office.get("unavailable").getAsBoolean()) {
            return error(503, "unavailable");
        }
        String type = url.queryParameter("type");
        int page = Integer.parseInt(url.queryParameter("page"));
        int size = office.has("pageSize") ? office.get("pageSize").getAsInt() : 10;
        JsonArray cards = array(office, type);
        JsonObject data = new JsonObject();
        data.add("topCards", "0".equals(type) && page == 1 ? array(office, "topCards") : new JsonArray());
        data.add("cards", slice(cards, (page - 1) * size, size));
        data.addProperty("isMorePage", page * size < cards.size());
        return StubServer.ok(data);
    }

    private static JsonObject floorList(JsonObject floor, HttpUrl url) {
        JsonObject tabs = object(floor, "tabs");
        JsonArray items = tabs.has(url.queryParameter("rankType")) ? tabs.getAsJsonArray(url.queryParameter("rankType")) : array(floor, "items");
        int offset = Integer.parseInt(url.queryParameter("offset"));
        JsonObject card = new JsonObject();
        card.addProperty("type", "container-oneColumn");
        card.add("items", slice(items, offset, FLOOR_LIST_PAGE));
        JsonArray cards = new JsonArray();
        cards.add(card);
        JsonObject data = new JsonObject();
        data.add("cards", cards);
        data.addProperty("nextPage", offset + FLOOR_LIST_PAGE < items.size());
        if (floor.has("rightImage")) {
            data.add("rightImage", floor.get("rightImage"));
        }
        return data;
    }

    /** Keeps the reservation and counts it on the content wherever a floor list holds it. */
    private static JsonObject reserve(JsonObject home, JsonObject body) {
        String contentId = body.has("contentId") ? body.get("contentId").getAsString() : "";
        if (!home.has("reserved")) {
            home.add("reserved", new JsonArray());
        }
        home.getAsJsonArray("reserved").add(contentId);
        for (java.util.Map.Entry<String, JsonElement> floor : object(home, "floorLists").entrySet()) {
            List<JsonArray> lists = new ArrayList<>();
            lists.add(array(floor.getValue().getAsJsonObject(), "items"));
            object(floor.getValue().getAsJsonObject(), "tabs").entrySet().forEach(e -> lists.add(e.getValue().getAsJsonArray()));
            for (JsonArray list : lists) {
                for (JsonElement e : list) {
                    JsonObject item = e.getAsJsonObject();
                    if (contentId.equals(item.has("contentId") ? item.get("contentId").getAsString() : null)) {
                        item.addProperty("studyNum", (item.has("studyNum") ? item.get("studyNum").getAsLong() : 0) + 1);
                        JsonObject forecast = object(item, "forecastInfo");
                        forecast.addProperty("isReserve", true);
                        item.add("forecastInfo", forecast);
                    }
                }
            }
        }
        return StubServer.ok(new JsonObject());
    }

    private static JsonArray slice(JsonArray items, int from, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(items.size(), from + size); i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static JsonObject byKey(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject object(JsonObject parent, String key) {
        return key != null && parent.has(key) ? parent.getAsJsonObject(key) : new JsonObject();
    }

    private static JsonArray array(JsonObject parent, String key) {
        return parent.has(key) ? parent.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }
}
