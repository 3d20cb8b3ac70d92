/*
 * Paths are matched whatever the method, and other paths give null. Studies are answered as
 * stored. Groups are those whose member list holds the query's userId. A user's conversations are
 * filtered by the comma-separated categories and joined to a group for category 2, or to a user
 * profile otherwise. A chat answers its name and messages, or 404 when no name is found.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the address book and chats, for the signed-in user (userId), from the
 * state "addressbook": {"studies": [{"studyId", "studyName", "avatar", "unread", "messages":
 * [text]}], "conversations": {userId: [{"category", "subjectId", "conversationStatus",
 * "messageVo"}]}, "chats": {"domain/subjectId": [text]}}; the user's groups are the groups of the
 * core's state ("core": {"groups": {id: {"info", "members"}}}) the user is a member of, and a chat's
 * user or group comes from the users of "mine" or the core's groups.
 */
final class AddressBookRoutes implements StubServer.Routes {
    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        JsonObject book = PersonRoutes.obj(state, "addressbook");
        JsonObject groups = PersonRoutes.obj(PersonRoutes.obj(state, "core"), "groups");
        String userId = url.queryParameter("userId");
        switch (path) {
            case "/addressbook/studies":
                return StubServer.ok(book.has("studies") ? book.get("studies") : new JsonArray());
            case "/addressbook/groups": {
                JsonArray mine = new JsonArray();
                for (String id : groups.keySet()) {
                    if (userId != null && isMember(groups.getAsJsonObject(id), userId)) {
                        mine.add(group(groups, id));
                    }
                }
                return StubServer.ok(mine);
            }
            case "/message/conversations": {
                List<String> categories = Arrays.asList(url.queryParameter("categories").split(","));
                JsonArray out = new JsonArray();
                JsonArray all = PersonRoutes.obj(book, "conversations").has(userId)
                        ? PersonRoutes.obj(book, "conversations").getAsJsonArray(userId) : new JsonArray();
                for (JsonElement e : all) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    String subject = c.get("subjectId").getAsString();
                    if (!categories.contains(c.get("category").getAsString())) {
                        continue;
                    }
                    if (c.get("category").getAsInt() == 2) {
                        c.add("group", group(groups, subject));
                    } else {
                        JsonObject user = PersonRoutes.obj(PersonRoutes.obj(PersonRoutes.obj(state, "mine"), "users"), subject);
                        JsonObject info = PersonRoutes.obj(user, "userInfo").deepCopy();
                        info.addProperty("userId", Long.parseLong(subject));
                        c.add("user", info);
                    }
                    out.add(c);
                }
                return StubServer.ok(out);
            }
            case "/message/conversation":
                return conversation(state, book, groups, url.queryParameter("domain"), url.queryParameter("subjectId"));
            default:
                return null;
        }
    }

    /** A chat's name and messages: a study account's (domain 3), a group's (2) or a user's (1). */
    private static JsonElement conversation(JsonObject state, JsonObject book, JsonObject groups, String domain, String subject) {
        JsonObject out = new JsonObject();
        JsonArray chat = PersonRoutes.obj(book, "chats").has(domain + "/" + subject)
                ? PersonRoutes.obj(book, "chats").getAsJsonArray(domain + "/" + subject) : new JsonArray();
        if ("3".equals(domain)) {
            for (JsonElement e : book.has("studies") ? book.getAsJsonArray("studies") : new JsonArray()) {
                if (e.getAsJsonObject().get("studyId").getAsString().equals(subject)) {
                    out.add("name", e.getAsJsonObject().get("studyName"));
                    chat = e.getAsJsonObject().has("messages") ? e.getAsJsonObject().getAsJsonArray("messages") : chat;
                }
            }
        } else if ("2".equals(domain) && groups.has(subject)) {
            out.add("name", group(groups, subject).get("groupName"));
        } else {
            JsonObject info = PersonRoutes.userInfo(state, subject);
            out.add("name", info.has("nickName") ? info.get("nickName") : info.get("userName"));
        }
        if (!out.has("name") || out.get("name").isJsonNull()) {
            return MineRoutes.error(404, "no such chat");
        }
        out.add("messages", chat);
        return StubServer.ok(out);
    }

    private static boolean isMember(JsonObject group, String userId) {
        for (JsonElement m : group.has("members") ? group.getAsJsonArray("members") : new JsonArray()) {
            if (m.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject group(JsonObject groups, String id) {
        JsonObject info = PersonRoutes.obj(groups.getAsJsonObject(id), "info");
        JsonObject group = new JsonObject();
        group.addProperty("groupId", Long.parseLong(id));
        group.add("groupName", info.get("name"));
        group.add("groupAvatar", info.get("avatar"));
        group.addProperty("openType", info.has("openType") ? info.get("openType").getAsInt() : 0);
        group.addProperty("isCharge", info.has("isCharge") ? info.get("isCharge").getAsInt() : 0);
        return group;
    }
}
