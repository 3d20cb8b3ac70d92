package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of homework, answered from the state "homework": "files": [{"objectId",
 * "commentId" (none for the thread's own), "fileId", "fileName", "fileSize", "content"}] the
 * attachments, whose address is homework/file/raw/FILEID on this server (answering "content"),
 * a comment's deleted with those of its "attachInfo" (state "space");
 * "hiddenProfiles": {groupId: [userId]} the users whose info pages the group's members may not open;
 * "promoters" whether the user may promote an assignment (its promote info and share, contentType 4);
 * "recommendLimit" (3 if none) and "recommends": [{"userId", "contentId", "summary"}] the submissions
 * recommended to one's fans. An assignment's submissions are the comments of its article (state
 * "space", see CommentRoutes): paged pinned first, then in their order, with the signed-in user's
 * like and the first replies of each; the user's own comes alone. Taking a published assignment back
 * asks for its creator; a charged one ("charge") is answered without its content to anyone else, as no
 * one has paid.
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
        if (path.matches("/comment/\\d+/attachments/delete")) {
            // The comment's files named go from the files and from the comment's attachInfo.
            JsonObject comment = GroupRoutes.child(GroupRoutes.child(state, "space"), "comments").getAsJsonObject(body.get("commentId").getAsString());
            JsonArray ids = body.getAsJsonArray("fileIds");
            for (JsonArray list : new JsonArray[]{files, comment == null ? new JsonArray() : GroupRoutes.array(comment, "attachInfo")}) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    JsonObject file = list.get(i).getAsJsonObject();
                    if ((list != files || same(file, body, "objectId") && same(file, body, "commentId"))
                            && ids.contains(new JsonPrimitive(file.get("fileId").getAsLong()))) {
                        list.remove(i);
                    }
                }
            }
            JsonObject flag = new JsonObject();
            flag.addProperty("success", true);
            return StubServer.ok(flag);
        }
        JsonElement submissions = submissions(method, path, url, state);
        if (submissions != null) {
            return submissions;
        }
        if (path.equals("/api/promote/info") || path.equals("/api/promote/share")) {
            String id = url.queryParameter(url.queryParameter("shareId") != null ? "shareId" : "contentId");
            JsonObject article = SpaceRoutes.findArticle(GroupRoutes.child(state, "space"), Long.parseLong(id));
            if (article == null) {
                return SpaceRoutes.error(CommentRoutes.ARTICLE_NOT_FOUND, "article not found");
            }
            JsonObject data = new JsonObject();
            data.addProperty("promotePower", homework.has("promoters"));
            if (path.endsWith("/share")) {
                data.add("title", article.get("title"));
                data.add("simpleContent", article.get("simpleContent"));
                data.add("type", article.get("type"));
                data.addProperty("shareUrl", url.resolve("/space/article/page?id=" + article.get("id").getAsString()).toString());
            }
            return StubServer.ok(data);
        }
        if (path.startsWith("/api/promote/recommend/")) {
            String user = StubServer.sessionUser();
            JsonArray recommends = GroupRoutes.array(homework, "recommends");
            int used = 0;
            for (JsonElement r : recommends) {
                used += r.getAsJsonObject().get("userId").getAsString().equals(user) ? 1 : 0;
            }
            int limit = homework.has("recommendLimit") ? homework.get("recommendLimit").getAsInt() : 3;
            boolean publish = path.endsWith("/publish") && user != null && used < limit;
            if (publish) {
                JsonObject recommend = new JsonObject();
                recommend.addProperty("userId", user);
                recommend.add("contentId", body.get("contentId"));
                recommend.add("summary", body.get("summary"));
                recommends.add(recommend);
                used++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("success", user != null && (publish || path.endsWith("/check") && used < limit));
            data.addProperty("leftCount", limit - used);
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

    /** An assignment's status, its taking back, and its submissions (the article's comments). */
    private static JsonElement submissions(String method, String path, HttpUrl url, JsonObject state) {
        JsonObject space = GroupRoutes.child(state, "space");
        JsonObject comments = GroupRoutes.child(space, "comments");
        String user = StubServer.sessionUser();
        String objectId = url.queryParameter("objectId");
        if (path.equals("/space/article")) {
            // A charged assignment's content is its creator's and its payers' only; payment (o.PayManager) pays none.
            JsonObject article = SpaceRoutes.findArticle(space, Long.parseLong(url.queryParameter("id")));
            if (article == null || !article.has("charge") || !article.get("charge").getAsBoolean()
                    || String.valueOf(user).equals(article.get("createUserId").getAsString())) {
                return null;
            }
            JsonObject preview = article.deepCopy();
            preview.remove("content");
            return StubServer.ok(preview);
        }
        if (path.equals("/space/article/status")) {
            JsonObject data = new JsonObject();
            data.addProperty("success", SpaceRoutes.findArticle(space, Long.parseLong(url.queryParameter("id"))) != null);
            return StubServer.ok(data);
        }
        if (path.equals("/space/article/cancel_publish")) {
            JsonObject article = SpaceRoutes.findArticle(space, Long.parseLong(url.queryParameter("id")));
            if (article == null || user == null || !user.equals(article.get("createUserId").getAsString())) {
                return SpaceRoutes.error(CommentRoutes.NO_POWER, "only its creator takes an assignment back");
            }
            GroupRoutes.array(GroupRoutes.child(space, "articles"), article.get("groupId").getAsString()).remove(article);
            return SpaceRoutes.result(true);
        }
        if (!path.matches("/comment/\\d+/(page|assignments|self)")) {
            return null;
        }
        int replyLimit = SpaceRoutes.num(url.queryParameter("replyLimit"), 5);
        JsonArray all = new JsonArray();
        JsonObject own = new JsonObject();
        for (String id : comments.keySet()) {
            JsonObject comment = comments.getAsJsonObject(id);
            if (!comment.get("objectId").getAsString().equals(objectId) || comment.has("deleted") && comment.get("deleted").getAsBoolean()) {
                continue;
            }
            JsonObject item = comment.deepCopy();
            JsonArray replies = GroupRoutes.array(GroupRoutes.child(space, "replies"), id);
            JsonArray likes = GroupRoutes.array(GroupRoutes.child(space, "likes"), id);
            item.addProperty("replyCount", replies.size());
            item.addProperty("likeCount", likes.size());
            int liked = 0;
            for (JsonElement likedBy : likes) {
                liked |= likedBy.getAsString().equals(user) ? 1 : 0;
            }
            item.addProperty("viewUserLiked", liked);
            JsonArray first = new JsonArray();
            for (int i = replies.size() - 1; i >= 0 && first.size() < replyLimit; i--) {
                first.add(replies.get(i));
            }
            item.add("replies", first);
            if (user != null && user.equals(comment.get("createdUserId").getAsString())) {
                own = item;
                if (!Boolean.parseBoolean(url.queryParameter("includeSelf"))) {
                    continue;
                }
            }
            all.add(item);
        }
        if (path.endsWith("/self")) {
            return StubServer.ok(own);
        }
        java.util.List<JsonElement> sorted = new java.util.ArrayList<>();
        all.forEach(sorted::add);
        sorted.sort(java.util.Comparator.comparingInt((JsonElement c) -> -c.getAsJsonObject().get("topSet").getAsInt())
                .thenComparingLong(c -> c.getAsJsonObject().get("id").getAsLong()));
        JsonArray ordered = new JsonArray();
        sorted.forEach(ordered::add);
        JsonObject page = SpaceRoutes.page(ordered, SpaceRoutes.num(url.queryParameter("offset"), 0), SpaceRoutes.num(url.queryParameter("limit"), 20));
        if (path.endsWith("/page")) {
            return StubServer.ok(page);
        }
        JsonObject authors = new JsonObject();
        JsonArray items = new JsonArray();
        for (JsonElement c : page.getAsJsonArray("items")) {
            JsonObject author = new JsonObject();
            author.add("createdUser", c.getAsJsonObject().get("createdUser"));
            items.add(author);
        }
        authors.add("items", items);
        return StubServer.ok(authors);
    }
}
