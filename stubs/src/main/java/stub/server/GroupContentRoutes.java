package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of a group's content page, answered from the state "groupContent" (a group
 * of the core's state that it doesn't list has an empty page: its name and member count, no series):
 * {"groups": {groupId: {"board": GroupContentBoardVo, "seriesIds": [...], "powers": {userId:
 * [power]}}}, "series": {seriesId: {"seriesName", ..., "units": [{"unitId",
 * "unitName", "contentIdList"}]}}, "programs": {videoId: program}, "dots": {userId: dots},
 * "reserves": {courseId: reserved}}. A
 * series' programs are its units' ids in order (direction 1 lists them newest first).
 */
final class GroupContentRoutes implements StubServer.Routes {
    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        if (!path.startsWith("/group/content/")) {
            return null;
        }
        JsonObject content = obj(state, "groupContent");
        JsonObject group = obj(obj(content, "groups"), url.queryParameter("groupId"));
        JsonObject held = obj(obj(obj(state, "core"), "groups"), url.queryParameter("groupId"));
        if (group == null && held != null && held.has("info")) {
            // A group the server holds without content (e.g. one just created): no board text, no series.
            group = new JsonObject();
            JsonObject board = new JsonObject();
            board.add("groupName", held.getAsJsonObject("info").get("name"));
            board.addProperty("memberCount", array(held, "members").size());
            group.add("board", board);
        }
        int offset = num(url.queryParameter("offset"));
        int limit = url.queryParameter("limit") == null ? 20 : num(url.queryParameter("limit"));
        switch (path) {
            case "/group/content/board":
                return group == null ? error(404, "group not found") : StubServer.ok(group.get("board"));
            case "/group/content/course": {
                if (group == null) {
                    return error(404, "group not found");
                }
                JsonObject course = new JsonObject();
                JsonArray ids = array(group, "seriesIds");
                course.add("programmeResult", seriesPage(content, ids, 0, limit));
                course.addProperty("displayMode", 2);
                if (ids.size() > 0) {
                    course.add("contentStruts", struts(obj(obj(content, "series"), ids.get(0).getAsString())));
                }
                return StubServer.ok(course);
            }
            case "/group/content/series":
                return group == null ? error(404, "group not found") : StubServer.ok(seriesPage(content, array(group, "seriesIds"), offset, limit));
            case "/group/content/struts": {
                JsonObject series = obj(obj(content, "series"), url.queryParameter("seriesId"));
                return series == null ? error(-40402, "series not found") : StubServer.ok(struts(series));
            }
            case "/group/content/programs":
                return programs(content, url.queryParameter("seriesId"), offset, limit, num(url.queryParameter("direction")) == 1);
            case "/group/content/units":
                return units(content, body);
            case "/group/content/reverse":
                // A course's reservation (预约): reverse true takes it back.
                GroupRoutes.child(GroupRoutes.child(state, "groupContent"), "reserves")
                        .addProperty(body.get("courseId").getAsString(), !body.get("reverse").getAsBoolean());
                return StubServer.ok(new com.google.gson.JsonPrimitive(true));
            case "/group/content/dot": {
                JsonObject dots = obj(obj(content, "dots"), url.queryParameter("userId"));
                return StubServer.ok(dots == null ? new JsonObject() : dots);
            }
            case "/group/content/powers": {
                // Without the user's powers in the state, none are told (the app goes by the user's identity).
                JsonElement powers = obj(group, "powers") == null ? null : obj(group, "powers").get(url.queryParameter("userId"));
                return powers == null ? error(-40403, "no powers") : StubServer.ok(powers);
            }
            default:
                return error(404, "no such call");
        }
    }

    /** The series of the page, each with its program count; total is all the group's series. */
    private static JsonObject seriesPage(JsonObject content, JsonArray ids, int offset, int limit) {
        JsonArray data = new JsonArray();
        for (int i = offset; i < ids.size() && i < offset + limit; i++) {
            JsonObject series = obj(obj(content, "series"), ids.get(i).getAsString());
            if (series != null) {
                JsonObject item = series.deepCopy();
                item.remove("units");
                item.addProperty("videoCount", programIds(series).size());
                data.add(item);
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", ids.size());
        page.add("data", data);
        return page;
    }

    private static JsonObject struts(JsonObject series) {
        JsonObject struts = new JsonObject();
        struts.addProperty("richStyle", true);
        JsonArray units = new JsonArray();
        for (JsonElement u : array(series, "units")) {
            JsonObject unit = new JsonObject();
            unit.add("unitId", u.getAsJsonObject().get("unitId"));
            unit.add("contentIdList", u.getAsJsonObject().get("contentIdList"));
            units.add(unit);
        }
        struts.add("unitList", units);
        return struts;
    }

    private static JsonArray programIds(JsonObject series) {
        JsonArray ids = new JsonArray();
        for (JsonElement unit : array(series, "units")) {
            ids.addAll(array(unit.getAsJsonObject(), "contentIdList"));
        }
        return ids;
    }

    private static JsonObject programs(JsonObject content, String seriesId, int offset, int limit, boolean newestFirst) {
        JsonObject series = obj(obj(content, "series"), seriesId);
        if (series == null) {
            return error(-40402, "series not found");
        }
        JsonArray ids = programIds(series);
        JsonArray items = new JsonArray();
        for (int i = offset; i < ids.size() && i < offset + limit; i++) {
            JsonElement id = ids.get(newestFirst ? ids.size() - 1 - i : i);
            JsonObject program = obj(obj(content, "programs"), id.getAsString());
            items.add(program == null ? new JsonObject() : program);
        }
        JsonObject page = new JsonObject();
        page.addProperty("videoCount", ids.size());
        page.add("items", items);
        return StubServer.ok(page);
    }

    /** The asked programs, each with its unit's id and name. */
    private static JsonObject units(JsonObject content, JsonObject body) {
        String seriesId = body.get("seriesId").getAsString();
        JsonObject series = obj(obj(content, "series"), seriesId);
        JsonArray list = new JsonArray();
        for (JsonElement asked : array(body, "unitList")) {
            for (JsonElement id : array(asked.getAsJsonObject(), "contentIdList")) {
                JsonObject program = obj(obj(content, "programs"), id.getAsString());
                if (program == null) {
                    continue;
                }
                JsonObject item = program.deepCopy();
                for (JsonElement unit : array(series, "units")) {
                    if (array(unit.getAsJsonObject(), "contentIdList").contains(id)) {
                        item.add("unitId", unit.getAsJsonObject().get("unitId"));
                        item.add("unitName", unit.getAsJsonObject().get("unitName"));
                    }
                }
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("seriesId", Long.parseLong(seriesId));
        data.add("contentList", list);
        return StubServer.ok(data);
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o != null && key != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o != null && key != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static int num(String value) {
        try {
            return value == null ? 0 : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }
}
