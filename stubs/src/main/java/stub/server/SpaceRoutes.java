package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the group space, answered from the state "space": "notices": {groupId:
 * [NoticeVO]} newest first (the latest, group/notice/latest, is the first not deleted), a notice
 * with "deleted" true being gone (its page answers -40400), and
 * "readers": {noticeId: [userId]}; "board": {groupId: [{"type", "contentId", "title"}]} what the
 * group pinned, "messages": [...] the special messages sent; "articles": {groupId: [ArticleBaseVO]}
 * the posts (type 1) and assignments (2) newest first, "programs": {groupId: [GroupProgramVO]}
 * the programs an assignment may relate to. Publishing notices or assignments, deleting and
 * pinning ask the session user to manage the group (the core's member identity 1 or 2), else
 * -3410008; a post asks for a member.
 */
final class SpaceRoutes implements StubServer.Routes {
    static final int NOTICE_GONE = -40400;
    static final int NO_PUBLISH_POWER = -3410008;

    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        if (!path.startsWith("/im/notice/") && !path.startsWith("/space/") && !"/group/notice/latest".equals(path)) {
            return null;
        }
        JsonObject space = GroupRoutes.child(state, "space");
        JsonObject notices = GroupRoutes.child(space, "notices");
        String user = StubServer.sessionUser();
        switch (path) {
            case "/group/notice/latest": {
                for (JsonElement n : GroupRoutes.array(notices, url.queryParameter("groupId"))) {
                    if (!isDeleted(n.getAsJsonObject())) {
                        return StubServer.ok(n);
                    }
                }
                return StubServer.ok(JsonNull.INSTANCE);
            }
            case "/im/notice/list": {
                JsonArray all = GroupRoutes.array(notices, url.queryParameter("groupId"));
                JsonArray shown = new JsonArray();
                for (JsonElement n : all) {
                    if (!isDeleted(n.getAsJsonObject())) {
                        shown.add(withReaders(space, n.getAsJsonObject()));
                    }
                }
                return StubServer.ok(page(shown, num(url.queryParameter("offset"), 0), num(url.queryParameter("limit"), 20)));
            }
            case "/im/notice/detail": {
                JsonObject notice = find(notices, Long.parseLong(url.queryParameter("noticeId")));
                return notice == null || isDeleted(notice) ? error(NOTICE_GONE, "notice not found")
                        : StubServer.ok(withReaders(space, notice));
            }
            case "/im/notice/read": {
                JsonArray readers = GroupRoutes.array(GroupRoutes.child(space, "readers"), body.get("noticeId").getAsString());
                if (user != null && !readers.contains(new JsonPrimitive(user))) {
                    readers.add(user);
                }
                return result(true);
            }
            case "/im/notice/delete": {
                JsonObject notice = find(notices, body.get("noticeId").getAsLong());
                if (notice == null || isDeleted(notice)) {
                    return result(false);
                }
                if (!manages(state, notice.get("groupId").getAsString(), user)) {
                    return error(NO_PUBLISH_POWER, "no power to publish notices");
                }
                notice.addProperty("deleted", true);
                return result(true);
            }
            case "/im/notice/save":
                return save(state, notices, body, user);
            case "/space/board": {
                String groupId = body.get("groupId").getAsString();
                if (!manages(state, groupId, user)) {
                    return error(NO_PUBLISH_POWER, "no power to pin");
                }
                JsonArray board = GroupRoutes.array(GroupRoutes.child(space, "board"), groupId);
                boolean top = body.get("top").getAsBoolean();
                for (int i = board.size() - 1; i >= 0; i--) {
                    JsonObject item = board.get(i).getAsJsonObject();
                    if (item.get("type").getAsInt() == body.get("type").getAsInt()
                            && item.get("contentId").getAsString().equals(body.get("contentId").getAsString())) {
                        board.remove(i);
                    }
                }
                if (top) {
                    JsonObject item = new JsonObject();
                    item.add("type", body.get("type"));
                    item.add("contentId", body.get("contentId"));
                    item.add("title", body.get("title"));
                    board.add(item);
                }
                if (body.get("type").getAsInt() == 2) {
                    JsonObject notice = find(notices, body.get("contentId").getAsLong());
                    if (notice != null) {
                        notice.addProperty("inBoard", top);
                    }
                }
                return result(true);
            }
            case "/space/articles":
                return StubServer.ok(page(GroupRoutes.array(GroupRoutes.child(space, "articles"), url.queryParameter("groupId")),
                        num(url.queryParameter("offset"), 0), num(url.queryParameter("limit"), 20)));
            case "/space/article/create":
                return createArticle(state, space, body, user);
            case "/space/article/edit": {
                JsonObject article = findArticle(space, body.get("id").getAsLong());
                if (article == null) {
                    return error(-40401, "not found");
                }
                for (String key : body.keySet()) {
                    article.add(key, body.get(key));
                }
                return StubServer.ok(article);
            }
            case "/space/article/edit_data": {
                JsonObject article = findArticle(space, Long.parseLong(url.queryParameter("id")));
                return article == null ? error(-40401, "not found") : StubServer.ok(article);
            }
            case "/space/article/share": {
                JsonObject article = findArticle(space, Long.parseLong(url.queryParameter("id")));
                if (article == null) {
                    return error(-40401, "not found");
                }
                JsonObject share = new JsonObject();
                share.add("title", article.get("title"));
                share.add("simpleContent", article.get("simpleContent"));
                share.add("threadType", article.get("type"));
                share.addProperty("url", url.resolve("/space/article/page?id=" + article.get("id").getAsString()).toString());
                return StubServer.ok(share);
            }
            case "/space/programs":
                return StubServer.ok(page(GroupRoutes.array(GroupRoutes.child(space, "programs"), url.queryParameter("groupId")),
                        num(url.queryParameter("offset"), 0), num(url.queryParameter("limit"), 20)));
            case "/space/message":
                GroupRoutes.array(space, "messages").add(body);
                return result(true);
            default:
                return null;
        }
    }

    private static JsonElement createArticle(JsonObject state, JsonObject space, JsonObject body, String user) {
        String groupId = body.get("groupId").getAsString();
        boolean post = body.get("type").getAsInt() == 1;
        if (post ? member(state, groupId, user) == null : !manages(state, groupId, user)) {
            return error(NO_PUBLISH_POWER, "no power to publish");
        }
        JsonObject articles = GroupRoutes.child(space, "articles");
        long id = 1;
        for (String g : articles.keySet()) {
            for (JsonElement a : articles.getAsJsonArray(g)) {
                id = Math.max(id, a.getAsJsonObject().get("id").getAsLong() + 1);
            }
        }
        JsonObject article = body.deepCopy();
        article.addProperty("id", id);
        article.addProperty("createUserId", Long.parseLong(user));
        article.addProperty("createUserName", memberName(state, groupId, user));
        article.addProperty("createTime", System.currentTimeMillis());
        JsonArray list = new JsonArray();
        list.add(article);
        list.addAll(GroupRoutes.array(articles, groupId));
        articles.add(groupId, list);
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        return StubServer.ok(result);
    }

    static JsonObject findArticle(JsonObject space, long id) {
        JsonObject articles = GroupRoutes.child(space, "articles");
        for (String g : articles.keySet()) {
            for (JsonElement a : articles.getAsJsonArray(g)) {
                if (a.getAsJsonObject().get("id").getAsLong() == id) {
                    return a.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonElement save(JsonObject state, JsonObject notices, JsonObject body, String user) {
        String groupId = body.get("groupId").getAsString();
        if (!manages(state, groupId, user)) {
            return error(NO_PUBLISH_POWER, "no power to publish notices");
        }
        long id = body.has("noticeId") ? body.get("noticeId").getAsLong() : 0;
        JsonObject notice = id > 0 ? find(notices, id) : null;
        if (notice == null) {
            notice = new JsonObject();
            notice.addProperty("noticeId", nextId(notices));
            notice.addProperty("groupId", Long.parseLong(groupId));
            notice.addProperty("createUserId", Long.parseLong(user));
            notice.addProperty("createUserName", memberName(state, groupId, user));
            notice.addProperty("createTime", System.currentTimeMillis());
            JsonArray reordered = new JsonArray();
            reordered.add(notice);
            reordered.addAll(GroupRoutes.array(notices, groupId));
            notices.add(groupId, reordered);
        }
        for (String key : new String[] {"noticeType", "noticeTypeExtend", "noticeTitle", "noticeContent", "textContent",
                "openRedirectCard", "openRedirectUrl", "redirectBtnText", "redirectUrl"}) {
            if (body.has(key)) {
                notice.add(key, body.get(key));
            }
        }
        notice.addProperty("updatedTime", System.currentTimeMillis());
        return StubServer.ok(notice);
    }

    /** Whether the user is a manager (1) or the owner (2) of the core's group. */
    static boolean manages(JsonObject state, String groupId, String user) {
        JsonObject member = member(state, groupId, user);
        return member != null && member.has("identity") && member.get("identity").getAsInt() >= 1;
    }

    static JsonObject member(JsonObject state, String groupId, String user) {
        JsonObject group = GroupRoutes.child(GroupRoutes.child(GroupRoutes.child(state, "core"), "groups"), groupId);
        for (JsonElement m : GroupRoutes.array(group, "members")) {
            if (user != null && m.getAsJsonObject().get("userId").getAsString().equals(user)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    static String memberName(JsonObject state, String groupId, String user) {
        JsonObject member = member(state, groupId, user);
        return member == null || !member.has("nick") ? user : member.get("nick").getAsString();
    }

    private static JsonObject withReaders(JsonObject space, JsonObject notice) {
        JsonObject copy = notice.deepCopy();
        copy.addProperty("readUserCount", GroupRoutes.array(GroupRoutes.child(space, "readers"), notice.get("noticeId").getAsString()).size());
        return copy;
    }

    private static boolean isDeleted(JsonObject notice) {
        return notice.has("deleted") && notice.get("deleted").getAsBoolean();
    }

    private static JsonObject find(JsonObject notices, long id) {
        for (String groupId : notices.keySet()) {
            for (JsonElement n : notices.getAsJsonArray(groupId)) {
                if (n.getAsJsonObject().get("noticeId").getAsLong() == id) {
                    return n.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static long nextId(JsonObject notices) {
        long max = 0;
        for (String groupId : notices.keySet()) {
            for (JsonElement n : notices.getAsJsonArray(groupId)) {
                max = Math.max(max, n.getAsJsonObject().get("noticeId").getAsLong());
            }
        }
        return max + 1;
    }

    /** Items offset to offset + limit, and whether more follow. */
    static JsonObject page(JsonArray all, int offset, int limit) {
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
            items.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("items", items);
        page.addProperty("nextPage", offset + limit < all.size());
        return page;
    }

    static int num(String value, int fallback) {
        return value == null ? fallback : Integer.parseInt(value);
    }

    static JsonObject result(boolean result) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        return StubServer.ok(o);
    }

    static JsonObject error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }
}
