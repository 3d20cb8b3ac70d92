package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of homework, answered from the state "homework": "files": [{"objectId",
 * "commentId" (none for the thread's own), "fileId", "fileName", "fileSize", "content"}] the
 * attachments, whose address is homework/file/raw/FILEID on this server (answering "content");
 * "hiddenProfiles": {groupId: [userId]} the users whose info pages the group's members may not open.
 */
final class HomeworkRoutes implements StubServer.Routes {
    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        JsonObject homework = state.has("homework") ? state.getAsJsonObject("homework") : new JsonObject();
        JsonArray files = homework.has("files") ? homework.getAsJsonArray("files") : new JsonArray();
        if (path.matches("/comment/\\d+/attachments")) {
            JsonArray found = new JsonArray();
            for (JsonElement e : files) {
                JsonObject file = e.getAsJsonObject();
                if (same(file, body, "objectId") && same(file, body, "commentId")
                        && body.getAsJsonArray("fileIds").contains(file.get("fileId"))) {
                    JsonObject info = new JsonObject();
                    info.addProperty("url", url.resolve("/homework/file/raw/" + file.get("fileId").getAsString()).toString());
                    info.add("fileName", file.get("fileName"));
                    info.add("fileSize", file.get("fileSize"));
                    found.add(info);
                }
            }
            JsonObject data = new JsonObject();
            data.add("fileInfo", found);
            return StubServer.ok(data);
        }
        if (path.equals("/api/rating/user_link")) {
            JsonObject hidden = homework.has("hiddenProfiles") ? homework.getAsJsonObject("hiddenProfiles") : new JsonObject();
            String groupId = url.queryParameter("groupId");
            JsonObject data = new JsonObject();
            data.addProperty("success", !hidden.has(groupId) || !hidden.getAsJsonArray(groupId).contains(new JsonPrimitive(Long.parseLong(url.queryParameter("userId")))));
            return StubServer.ok(data);
        }
        if (path.startsWith("/homework/file/raw/")) {
            for (JsonElement e : files) {
                if (path.equals("/homework/file/raw/" + e.getAsJsonObject().get("fileId").getAsString())) {
                    JsonElement content = e.getAsJsonObject().get("content");
                    return content == null ? new JsonPrimitive("") : content;
                }
            }
        }
        return null;
    }

    /** Whether the file has the body's value of the key; a key the body lacks matches a file without it. */
    private static boolean same(JsonObject file, JsonObject body, String key) {
        return body.has(key) ? file.has(key) && file.get(key).getAsLong() == body.get(key).getAsLong() : !file.has(key);
    }
}
