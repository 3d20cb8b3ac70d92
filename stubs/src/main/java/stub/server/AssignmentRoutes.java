/*
 * Calls read and change the shared articles in place. The library skips type 1 articles and lists
 * an article id only once across groups, paging from offset 0 with a limit of 20 by default.
 * Assigning checks management before existence, copies the thread with the current time and
 * finishCount 0, and puts it first in the group's list. Each managed group lists its non-type-1
 * articles, and an article with sourceType 2 is given the name of the program whose videoId
 * matches its sourceId. Deleting an assignment filters it out by id text, and the attachment calls
 * filter attachInfo by fileId.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the assignment library and manage screens, on the state "space"'s
 * "articles" (see SpaceRoutes): the user's library (space/library, the assignments the session user
 * wrote, whose title holds "keyword"), giving a group one of them (space/homework/assign: the thread
 * joins the group's list under its own id, related to "relatedInstanceId"), the groups the user
 * manages with their assignments (space/assignment/groups; a task's "finishCount" is its article's)
 * and taking one out of a group (space/assignment/delete). Giving and taking out ask the session
 * user to manage the group, else -3410008. An assignment's files are its article's "attachInfo"
 * ([AttachmentInfoVo] with a "url"): space/attachment/delete takes the body's "fileIds" out of the
 * article "id", space/attachment/info answers their addresses.
 */
final class AssignmentRoutes implements StubServer.Routes {

    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        JsonObject space = GroupRoutes.child(state, "space");
        JsonObject articles = GroupRoutes.child(space, "articles");
        String user = StubServer.sessionUser();
        switch (path) {
            case "/space/library": {
                String keyword = url.queryParameter("keyword") == null ? "" : url.queryParameter("keyword");
                JsonArray mine = new JsonArray();
                for (String groupId : articles.keySet()) {
                    for (JsonElement a : articles.getAsJsonArray(groupId)) {
                        JsonObject article = a.getAsJsonObject();
                        if (article.get("type").getAsInt() != 1 && article.has("createUserId") && article.get("createUserId").getAsString().equals(user)
                                && article.get("title").getAsString().contains(keyword) && !contains(mine, article)) {
                            mine.add(article);
                        }
                    }
                }
                return StubServer.ok(SpaceRoutes.page(mine, SpaceRoutes.num(url.queryParameter("offset"), 0),
                        SpaceRoutes.num(url.queryParameter("limit"), 20)));
            }
            case "/space/homework/assign": {
                String groupId = url.queryParameter("groupId");
                JsonObject thread = SpaceRoutes.findArticle(space, Long.parseLong(url.queryParameter("threadId")));
                if (!SpaceRoutes.manages(state, groupId, user)) {
                    return SpaceRoutes.error(SpaceRoutes.NO_PUBLISH_POWER, "no power to publish");
                }
                if (thread == null) {
                    return SpaceRoutes.error(-40401, "not found");
                }
                JsonObject assigned = thread.deepCopy();
                assigned.addProperty("groupId", Long.parseLong(groupId));
                assigned.addProperty("sourceId", Long.parseLong(url.queryParameter("relatedInstanceId")));
                assigned.addProperty("sourceType", Integer.parseInt(url.queryParameter("relatedInstanceType")));
                assigned.addProperty("createTime", System.currentTimeMillis());
                assigned.addProperty("finishCount", 0);
                JsonArray list = new JsonArray();
                list.add(assigned);
                list.addAll(GroupRoutes.array(articles, groupId));
                articles.add(groupId, list);
                return SpaceRoutes.result(true);
            }
            case "/space/assignment/groups": {
                JsonArray groups = new JsonArray();
                JsonObject coreGroups = GroupRoutes.child(GroupRoutes.child(state, "core"), "groups");
                for (String groupId : coreGroups.keySet()) {
                    if (SpaceRoutes.manages(state, groupId, user)) {
                        groups.add(group(space, coreGroups.getAsJsonObject(groupId), groupId));
                    }
                }
                return StubServer.ok(groups);
            }
            case "/space/assignment/delete": {
                String groupId = url.queryParameter("groupId");
                if (!SpaceRoutes.manages(state, groupId, user)) {
                    return SpaceRoutes.error(SpaceRoutes.NO_PUBLISH_POWER, "no power to delete");
                }
                JsonArray kept = new JsonArray();
                for (JsonElement a : GroupRoutes.array(articles, groupId)) {
                    if (!a.getAsJsonObject().get("id").getAsString().equals(url.queryParameter("threadId"))) {
                        kept.add(a);
                    }
                }
                articles.add(groupId, kept);
                return SpaceRoutes.result(true);
            }
            case "/space/attachment/delete": {
                JsonObject article = SpaceRoutes.findArticle(space, body.get("id").getAsLong());
                JsonArray kept = new JsonArray();
                for (JsonElement file : GroupRoutes.array(article, "attachInfo")) {
                    if (!body.getAsJsonArray("fileIds").contains(new com.google.gson.JsonPrimitive(file.getAsJsonObject().get("fileId").getAsLong()))) {
                        kept.add(file);
                    }
                }
                article.add("attachInfo", kept);
                return SpaceRoutes.result(true);
            }
            case "/space/attachment/info": {
                JsonObject article = SpaceRoutes.findArticle(space, body.get("objectId").getAsLong());
                JsonArray files = new JsonArray();
                for (JsonElement file : GroupRoutes.array(article, "attachInfo")) {
                    if (body.getAsJsonArray("fileIds").contains(new com.google.gson.JsonPrimitive(file.getAsJsonObject().get("fileId").getAsLong()))) {
                        files.add(file);
                    }
                }
                JsonObject answer = StubServer.ok(null);
                answer.add("fileInfo", files);
                return answer;
            }
            default:
                return null;
        }
    }

    private static JsonObject group(JsonObject space, JsonObject coreGroup, String groupId) {
        JsonObject group = new JsonObject();
        group.addProperty("groupId", Long.parseLong(groupId));
        group.add("groupName", GroupRoutes.child(coreGroup, "info").get("name"));
        JsonArray tasks = new JsonArray();
        for (JsonElement a : GroupRoutes.array(GroupRoutes.child(space, "articles"), groupId)) {
            JsonObject article = a.getAsJsonObject();
            if (article.get("type").getAsInt() == 1) {
                continue;
            }
            JsonObject task = new JsonObject();
            task.add("taskId", article.get("id"));
            task.add("taskTitle", article.get("title"));
            task.add("createdTime", article.get("createTime"));
            task.add("finishCount", article.get("finishCount"));
            for (JsonElement p : GroupRoutes.array(GroupRoutes.child(space, "programs"), groupId)) {
                if (article.has("sourceType") && article.get("sourceType").getAsInt() == 2
                        && p.getAsJsonObject().get("videoId").getAsLong() == article.get("sourceId").getAsLong()) {
                    JsonObject source = new JsonObject();
                    source.add("videoName", p.getAsJsonObject().get("videoName"));
                    task.add("sourceInfo", source);
                }
            }
            tasks.add(task);
        }
        group.add("taskList", tasks);
        return group;
    }

    private static boolean contains(JsonArray list, JsonObject article) {
        for (JsonElement a : list) {
            if (a.getAsJsonObject().get("id").equals(article.get("id"))) {
                return true;
            }
        }
        return false;
    }
}
