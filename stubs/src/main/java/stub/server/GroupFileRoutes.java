package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of a group's files, answered from the state "groupFile": {"groups":
 * {groupId: [GroupFileItemVO with "content", the text a download gets]}}. A group the state
 * doesn't hold answers no data. The list is newest first (order 0, else oldest first); the first
 * page's timeline is the newest file's time, and later pages count only files up to it, so a file
 * sent meanwhile doesn't shift them. A relative "filePath" is an address on this server.
 */
final class GroupFileRoutes implements StubServer.Routes {
    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        if (!path.startsWith("/group/file/")) {
            return null;
        }
        JsonObject groups = state.has("groupFile") ? state.getAsJsonObject("groupFile").getAsJsonObject("groups") : null;
        String groupId = url.queryParameter("groupId");
        JsonArray files = groups != null && groupId != null && groups.has(groupId) ? groups.getAsJsonArray(groupId) : null;
        switch (path) {
            case "/group/file/list":
                return StubServer.ok(files == null ? null : page(files, url));
            case "/group/file/has": {
                boolean has = false;
                for (int i = 0; files != null && i < files.size(); i++) {
                    has |= !flag(files.get(i).getAsJsonObject(), "deleted");
                }
                return StubServer.ok(new JsonPrimitive(has));
            }
            default:
                // A file's content: group/file/raw/ID.
                for (JsonArray list : all(groups)) {
                    for (JsonElement file : list) {
                        if (path.equals("/group/file/raw/" + file.getAsJsonObject().get("id").getAsString())) {
                            JsonElement content = file.getAsJsonObject().get("content");
                            return content == null ? new JsonPrimitive("") : content;
                        }
                    }
                }
                return null;
        }
    }

    private static JsonObject page(JsonArray files, HttpUrl url) {
        final boolean newestFirst = num(url.queryParameter("order")) == 0;
        long timeline = num(url.queryParameter("timeline"));
        boolean first = timeline == 0;
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement file : files) {
            sorted.add(file.getAsJsonObject());
            timeline = first ? Math.max(timeline, time(file.getAsJsonObject())) : timeline;
        }
        sorted.sort((a, b) -> newestFirst ? Long.compare(time(b), time(a)) : Long.compare(time(a), time(b)));
        String keyword = url.queryParameter("keyword");
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject file : sorted) {
            if (time(file) <= timeline && (keyword == null || file.get("fileName").getAsString().contains(keyword))) {
                shown.add(file);
            }
        }
        int offset = (int) num(url.queryParameter("offset"));
        int limit = url.queryParameter("limit") == null ? 20 : (int) num(url.queryParameter("limit"));
        JsonArray items = new JsonArray();
        for (int i = offset; i < shown.size() && i < offset + limit; i++) {
            JsonObject item = shown.get(i).deepCopy();
            item.remove("content");
            String filePath = item.has("filePath") ? item.get("filePath").getAsString() : "";
            if (!filePath.contains("://")) {
                item.addProperty("filePath", url.resolve("/" + filePath).toString());
            }
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("total", shown.size());
        data.addProperty("nextPage", offset + limit < shown.size());
        data.addProperty("timeline", timeline);
        return data;
    }

    private static List<JsonArray> all(JsonObject groups) {
        List<JsonArray> lists = new ArrayList<>();
        for (String key : groups == null ? new java.util.HashSet<String>() : groups.keySet()) {
            lists.add(groups.getAsJsonArray(key));
        }
        return lists;
    }

    private static long time(JsonObject file) {
        return file.has("createTime") ? file.get("createTime").getAsLong() : 0;
    }

    private static boolean flag(JsonObject file, String key) {
        return file.has(key) && file.get(key).getAsBoolean();
    }

    private static long num(String value) {
        try {
            return value == null ? 0 : (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
