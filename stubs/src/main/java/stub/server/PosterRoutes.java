package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the poster screens, answered from the state "poster": {"groups": [the
 * user's groups to make posters for, as CourseItem, each with its "posterInfo" when it has a
 * poster], "templates": [FissionTemplateVo]}. Pages are slices from the offset pageIndex; deleting
 * a poster keeps its group; making one from a template gives the group a poster (a new posterId,
 * its texts, the template's image).
 */
final class PosterRoutes implements StubServer.Routes {
    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        if (!path.startsWith("/poster/")) {
            return null;
        }
        JsonObject poster = PersonRoutes.obj(state, "poster");
        JsonArray groups = poster.has("groups") ? poster.getAsJsonArray("groups") : new JsonArray();
        switch (method + " " + path) {
            case "GET /poster/groups": {
                int size = Integer.parseInt(url.queryParameter("pageSize"));
                int from = Integer.parseInt(url.queryParameter("pageIndex"));
                JsonArray items = new JsonArray();
                for (int i = from; i < Math.min(from + size, groups.size()); i++) {
                    items.add(groups.get(i));
                }
                JsonObject page = new JsonObject();
                page.add("items", items);
                page.addProperty("nextPage", from + size < groups.size());
                return StubServer.ok(page);
            }
            case "GET /poster/detail": {
                JsonObject group = group(groups, url.queryParameter("groupId"));
                return group != null && group.has("posterInfo") ? StubServer.ok(group.get("posterInfo")) : MineRoutes.error(404, "no poster");
            }
            case "POST /poster/delete": {
                JsonObject group = group(groups, body.has("groupId") ? body.get("groupId").getAsString() : null);
                if (group == null || !group.has("posterInfo")) {
                    return MineRoutes.error(404, "no poster");
                }
                JsonObject result = new JsonObject();
                result.add("posterId", group.remove("posterInfo").getAsJsonObject().get("posterId"));
                result.addProperty("isSuccess", true);
                return StubServer.ok(result);
            }
            case "GET /poster/templates":
                return StubServer.ok(poster.has("templates") ? poster.get("templates") : new JsonArray());
            case "POST /poster/save":
                return save(poster, groups, body);
            default:
                return null;
        }
    }

    private static JsonElement save(JsonObject poster, JsonArray groups, JsonObject body) {
        JsonObject group = group(groups, body.get("groupId").getAsString());
        JsonObject template = null;
        for (JsonElement t : poster.has("templates") ? poster.getAsJsonArray("templates") : new JsonArray()) {
            if (t.getAsJsonObject().get("templateId").getAsString().equals(body.get("templateId").getAsString())) {
                template = t.getAsJsonObject();
            }
        }
        if (group == null || template == null) {
            return MineRoutes.error(404, "no such group or template");
        }
        long posterId = 0;
        for (JsonElement g : groups) {
            JsonObject info = PersonRoutes.obj(g.getAsJsonObject(), "posterInfo");
            posterId = Math.max(posterId, info.has("posterId") ? info.get("posterId").getAsLong() : 0);
        }
        JsonArray values = body.has("values") ? body.getAsJsonArray("values") : new JsonArray();
        JsonObject info = new JsonObject();
        info.addProperty("posterId", group.has("posterInfo") ? group.getAsJsonObject("posterInfo").get("posterId").getAsLong() : posterId + 1);
        info.add("templateId", template.get("templateId"));
        info.add("groupId", group.get("groupId"));
        info.add("structContent", values.size() > 0 ? values.get(0) : null);
        info.add("structValue", values.size() > 1 ? values.get(1) : null);
        info.add("posterImgUrl", template.get("imageUrl"));
        info.add("endDate", body.get("endDate"));
        group.add("posterInfo", info);
        return StubServer.ok(info);
    }

    private static JsonObject group(JsonArray groups, String groupId) {
        for (JsonElement g : groups) {
            if (groupId != null && g.getAsJsonObject().get("groupId").getAsString().equals(groupId)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }
}
