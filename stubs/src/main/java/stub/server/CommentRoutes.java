/*
 * Read paths are answered first, whatever the method. Reply and like counts are computed from the
 * state at each request, and deleted comments are left out of lists. Any other call needs a POST
 * under /comment/ and a signed-in user, else null or 401. A new comment or reply takes one more
 * than the largest existing id, starting at 1. Deleting a comment only marks it, while deleting a
 * reply removes it from its list. A like is toggled by removing the user and adding them back when
 * "like" is true. Replies page past the timeline id: ascending ids 1 to 5, timeline 2 and limit 2
 * give 3 and 4, nextPage true and timeline 4. An edit answers the whole comment with its counts,
 * and an add answers only the new id.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of an article's comments and replies, answered from the state "space"
 * (see SpaceRoutes for its articles): "comments": {commentId: CommentEditVO} (objectId the article,
 * "deleted" true once gone), "replies": {commentId: [ReplyItemVO]} oldest first, "likes":
 * {commentId: [userId]}, "groupInfo": {groupId: GroupBaseInfo}, "reports": [...] (a user's second report of
 * the same object and type is refused). Replies page by
 * timeline, the last reply id of the page before (0 the first). Replying asks for a member of the
 * article's group and 1 to 1000 characters or media (its structContent, the brief JSON kept as
 * the reply's briefTopicVO); deleting asks for the author or the article's creator,
 * pinning for the creator.
 */
final class CommentRoutes implements StubServer.Routes {
    static final int NOT_FOUND = -3310014;
    static final int COMMENT_DELETED = -3310000;
    static final int ARTICLE_NOT_FOUND = -3310005;
    static final int NO_POWER = -3310013;
    static final int REPORTED = -3230016;

    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        JsonObject space = GroupRoutes.child(state, "space");
        JsonObject comments = GroupRoutes.child(space, "comments");
        JsonObject replies = GroupRoutes.child(space, "replies");
        String user = StubServer.sessionUser();
        switch (path) {
            case "/space/article": {
                JsonObject article = SpaceRoutes.findArticle(space, Long.parseLong(url.queryParameter("id")));
                return article == null ? SpaceRoutes.error(ARTICLE_NOT_FOUND, "article not found") : StubServer.ok(article);
            }
            case "/space/article/groups": {
                JsonObject article = SpaceRoutes.findArticle(space, Long.parseLong(url.queryParameter("id")));
                JsonArray groups = new JsonArray();
                if (article != null) {
                    String groupId = article.get("groupId").getAsString();
                    JsonObject group = new JsonObject();
                    group.addProperty("businessId", Long.parseLong(groupId));
                    JsonElement info = GroupRoutes.child(space, "groupInfo").get(groupId);
                    group.add("title", info != null && info.getAsJsonObject().has("groupName")
                            ? info.getAsJsonObject().get("groupName") : new JsonPrimitive(groupId));
                    groups.add(group);
                }
                return StubServer.ok(groups);
            }
            case "/space/article/can_reply": {
                JsonObject article = SpaceRoutes.findArticle(space, Long.parseLong(url.queryParameter("id")));
                return article != null && SpaceRoutes.member(state, article.get("groupId").getAsString(), user) != null
                        ? flag(true) : SpaceRoutes.error(NO_POWER, "join the group to reply");
            }
            case "/space/group_info": {
                JsonObject info = GroupRoutes.child(space, "groupInfo");
                String groupId = url.queryParameter("groupId");
                return info.has(groupId) ? StubServer.ok(info.get(groupId)) : SpaceRoutes.error(404, "no such group");
            }
            case "/space/user_head": {
                String id = url.queryParameter("userId");
                JsonObject head = new JsonObject();
                head.addProperty("userId", Long.parseLong(id));
                JsonElement mineUser = GroupRoutes.child(GroupRoutes.child(state, "mine"), "users").get(id);
                head.add("avatarUrl", mineUser != null && mineUser.getAsJsonObject().has("avatar")
                        ? mineUser.getAsJsonObject().get("avatar") : new JsonPrimitive(""));
                return StubServer.ok(head);
            }
            case "/comment/detail": {
                String id = url.queryParameter("commentId");
                if (!comments.has(id)) {
                    return SpaceRoutes.error(NOT_FOUND, "comment not found");
                }
                JsonObject comment = comments.getAsJsonObject(id);
                if (comment.has("deleted") && comment.get("deleted").getAsBoolean()) {
                    return SpaceRoutes.error(COMMENT_DELETED, "comment deleted");
                }
                JsonObject answer = comment.deepCopy();
                answer.addProperty("replyCount", GroupRoutes.array(replies, id).size());
                answer.addProperty("likeCount", GroupRoutes.array(GroupRoutes.child(space, "likes"), id).size());
                return StubServer.ok(answer);
            }
            case "/comment/list": {
                JsonArray list = new JsonArray();
                for (String id : comments.keySet()) {
                    JsonObject comment = comments.getAsJsonObject(id);
                    if (comment.get("objectId").getAsString().equals(url.queryParameter("threadId"))
                            && !(comment.has("deleted") && comment.get("deleted").getAsBoolean())) {
                        JsonObject item = comment.deepCopy();
                        item.addProperty("replyCount", GroupRoutes.array(replies, id).size());
                        list.add(item);
                    }
                }
                return StubServer.ok(list);
            }
            case "/comment/replies":
                return StubServer.ok(page(GroupRoutes.array(replies, url.queryParameter("commentId")),
                        Boolean.parseBoolean(url.queryParameter("desc")), SpaceRoutes.num(url.queryParameter("limit"), 20),
                        Long.parseLong(url.queryParameter("timeline"))));
            case "/comment/like_status":
                return flag(GroupRoutes.array(GroupRoutes.child(space, "likes"), url.queryParameter("objectId"))
                        .contains(new JsonPrimitive(user)));
            default:
                break;
        }
        if (!"POST".equals(method) || !path.startsWith("/comment/")) {
            return null;
        }
        if (user == null) {
            return SpaceRoutes.error(401, "not signed in");
        }
        if (path.matches("/comment/\\d+/(add|edit)")) {
            return save(state, space, comments, body, user, path.endsWith("/edit"));
        }
        if (path.matches("/comment/\\d+/attachments/delete") && comments.has(body.get("commentId").getAsString())) {
            JsonArray files = GroupRoutes.array(comments.getAsJsonObject(body.get("commentId").getAsString()), "attachInfo");
            for (JsonElement fileId : body.getAsJsonArray("fileIds")) {
                for (int i = files.size() - 1; i >= 0; i--) {
                    if (files.get(i).getAsJsonObject().get("fileId").getAsString().equals(fileId.getAsString())) {
                        files.remove(i);
                    }
                }
            }
            return flag(true);
        }
        switch (path) {
            case "/comment/like": {
                JsonArray likes = GroupRoutes.array(GroupRoutes.child(space, "likes"), body.get("objectId").getAsString());
                likes.remove(new JsonPrimitive(user));
                if (body.get("like").getAsBoolean()) {
                    likes.add(user);
                }
                return flag(true);
            }
            case "/comment/reply":
                return reply(state, space, comments, replies, body, user);
            case "/comment/reply/delete": {
                long id = body.get("id").getAsLong();
                for (String commentId : replies.keySet()) {
                    JsonArray list = replies.getAsJsonArray(commentId);
                    for (int i = 0; i < list.size(); i++) {
                        JsonObject reply = list.get(i).getAsJsonObject();
                        if (reply.get("id").getAsLong() == id) {
                            if (!isAuthorOrCreator(space, comments.getAsJsonObject(commentId), reply, user)) {
                                return SpaceRoutes.error(NO_POWER, "no power to delete");
                            }
                            list.remove(i);
                            return flag(true);
                        }
                    }
                }
                return SpaceRoutes.error(NOT_FOUND, "reply not found");
            }
            case "/comment/delete": {
                JsonObject comment = comments.getAsJsonObject(body.get("id").getAsString());
                if (comment == null) {
                    return SpaceRoutes.error(NOT_FOUND, "comment not found");
                }
                if (!isAuthorOrCreator(space, comment, comment, user)) {
                    return SpaceRoutes.error(NO_POWER, "no power to delete");
                }
                comment.addProperty("deleted", true);
                return flag(true);
            }
            case "/comment/top": {
                JsonObject comment = comments.getAsJsonObject(body.get("commentId").getAsString());
                if (comment == null || !user.equals(creator(space, comment))) {
                    return SpaceRoutes.error(NO_POWER, "only the article's creator pins");
                }
                comment.addProperty("topSet", body.get("top").getAsBoolean() ? 1 : 0);
                return flag(true);
            }
            case "/comment/report": {
                JsonArray reports = GroupRoutes.array(space, "reports");
                body.addProperty("reporterId", user);
                for (JsonElement r : reports) {
                    JsonObject report = r.getAsJsonObject();
                    if (report.has("reporterId") && report.get("reporterId").equals(body.get("reporterId"))
                            && report.get("objectId").equals(body.get("objectId")) && report.get("type").equals(body.get("type"))) {
                        return SpaceRoutes.error(REPORTED, "重复举报");
                    }
                }
                reports.add(body);
                return flag(true);
            }
            default:
                return null;
        }
    }

    private static JsonElement reply(JsonObject state, JsonObject space, JsonObject comments, JsonObject replies, JsonObject body,
                                     String user) {
        String commentId = body.get("commentId").getAsString();
        JsonObject comment = comments.getAsJsonObject(commentId);
        if (comment == null) {
            return SpaceRoutes.error(NOT_FOUND, "comment not found");
        }
        JsonObject article = SpaceRoutes.findArticle(space, comment.get("objectId").getAsLong());
        String groupId = article == null ? "" : article.get("groupId").getAsString();
        if (SpaceRoutes.member(state, groupId, user) == null) {
            return SpaceRoutes.error(NO_POWER, "join the group to reply");
        }
        String content = body.get("content").getAsString().trim();
        String media = body.has("structContent") && body.get("structContent").isJsonPrimitive() ? body.get("structContent").getAsString() : "";
        if ((content.isEmpty() && media.isEmpty()) || content.length() > 1000) {
            return SpaceRoutes.error(-3310020, "a reply has 1 to 1000 characters or media");
        }
        long id = 1;
        for (String c : replies.keySet()) {
            for (JsonElement r : replies.getAsJsonArray(c)) {
                id = Math.max(id, r.getAsJsonObject().get("id").getAsLong() + 1);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", id);
        reply.addProperty("commentId", Long.parseLong(commentId));
        reply.add("objectId", comment.get("objectId"));
        reply.addProperty("content", content);
        reply.addProperty("createdUserId", Long.parseLong(user));
        reply.addProperty("createdTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA)
                .format(new java.util.Date()));
        JsonObject author = new JsonObject();
        author.addProperty("userId", Long.parseLong(user));
        author.addProperty("nickName", SpaceRoutes.memberName(state, groupId, user));
        reply.add("createdUser", author);
        if (!media.isEmpty()) {
            reply.add("briefTopicVO", JsonParser.parseString(media));
        }
        long parentId = body.has("parentId") ? body.get("parentId").getAsLong() : 0;
        JsonArray list = GroupRoutes.array(replies, commentId);
        for (JsonElement r : list) {
            if (parentId > 0 && r.getAsJsonObject().get("id").getAsLong() == parentId) {
                reply.addProperty("parentId", parentId);
                reply.add("parentCreatedUser", r.getAsJsonObject().get("createdUser"));
            }
        }
        list.add(reply);
        replies.add(commentId, list);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        return StubServer.ok(answer);
    }

    /** A new comment of a member of the article's group, or its author's edit of one; the edit answers the comment. */
    private static JsonElement save(JsonObject state, JsonObject space, JsonObject comments, JsonObject body, String user, boolean edit) {
        JsonObject article = SpaceRoutes.findArticle(space, body.get("objectId").getAsLong());
        if (article == null) {
            return SpaceRoutes.error(ARTICLE_NOT_FOUND, "article not found");
        }
        String groupId = article.get("groupId").getAsString();
        if (SpaceRoutes.member(state, groupId, user) == null) {
            return SpaceRoutes.error(NO_POWER, "join the group to comment");
        }
        if (body.get("content").getAsString().replaceAll("<[^>]*>", "").trim().isEmpty() && !body.get("content").getAsString().contains("<img")) {
            return SpaceRoutes.error(-3310021, "a comment can't be empty");
        }
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date());
        JsonObject comment;
        if (edit) {
            comment = comments.getAsJsonObject(body.get("commentId").getAsString());
            if (comment == null || !user.equals(comment.get("createdUserId").getAsString())) {
                return SpaceRoutes.error(NO_POWER, "only its author edits a comment");
            }
            comment.addProperty("updateReplyTime", time);
        } else {
            long id = 1;
            for (String c : comments.keySet()) {
                id = Math.max(id, Long.parseLong(c) + 1);
            }
            comment = new JsonObject();
            comment.addProperty("id", id);
            comment.add("objectId", body.get("objectId"));
            comment.addProperty("businessType", 1);
            comment.addProperty("sequence", comments.size() + 1);
            comment.addProperty("createdTime", time);
            comment.addProperty("createdUserId", Long.parseLong(user));
            JsonObject author = new JsonObject();
            author.addProperty("userId", Long.parseLong(user));
            author.addProperty("nickName", SpaceRoutes.memberName(state, groupId, user));
            comment.add("createdUser", author);
            comment.addProperty("topSet", 0);
            comments.add(String.valueOf(id), comment);
        }
        for (String key : new String[]{"content", "simpleContent", "viewStatus"}) {
            comment.add(key, body.get(key));
        }
        if (edit) {
            JsonObject answer = comment.deepCopy();
            answer.addProperty("replyCount", GroupRoutes.array(GroupRoutes.child(space, "replies"), comment.get("id").getAsString()).size());
            answer.addProperty("likeCount", GroupRoutes.array(GroupRoutes.child(space, "likes"), comment.get("id").getAsString()).size());
            return StubServer.ok(answer);
        }
        JsonObject answer = new JsonObject();
        answer.add("id", comment.get("id"));
        return StubServer.ok(answer);
    }

    private static String creator(JsonObject space, JsonObject comment) {
        JsonObject article = SpaceRoutes.findArticle(space, comment.get("objectId").getAsLong());
        return article == null || !article.has("createUserId") ? null : article.get("createUserId").getAsString();
    }

    private static boolean isAuthorOrCreator(JsonObject space, JsonObject comment, JsonObject item, String user) {
        return user.equals(item.get("createdUserId").getAsString()) || user.equals(creator(space, comment));
    }

    /** The replies after the timeline (the last id seen) in the order asked, limit of them. */
    private static JsonObject page(JsonArray all, boolean desc, int limit, long timeline) {
        JsonArray items = new JsonArray();
        boolean more = false;
        for (int i = 0; i < all.size(); i++) {
            JsonObject reply = all.get(desc ? all.size() - 1 - i : i).getAsJsonObject();
            long id = reply.get("id").getAsLong();
            if (timeline > 0 && (desc ? id >= timeline : id <= timeline)) {
                continue;
            }
            if (items.size() == limit) {
                more = true;
                break;
            }
            items.add(reply);
        }
        JsonObject page = new JsonObject();
        page.add("items", items);
        page.addProperty("nextPage", more);
        page.addProperty("timeline", items.size() == 0 ? timeline : items.get(items.size() - 1).getAsJsonObject().get("id").getAsLong());
        return page;
    }

    private static JsonObject flag(boolean success) {
        JsonObject data = new JsonObject();
        data.addProperty("success", success);
        return StubServer.ok(data);
    }
}
