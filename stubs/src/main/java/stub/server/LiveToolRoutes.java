package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the live room's tools. A group's quiz is the core's
 * ("core.groups.ID.widgets.quiz", which the core's stand-in reads too) with the fields the server
 * adds: "quizType" (1 single, 2 multiple choice, 3 judge), "quizSubtype", "optionNum",
 * "rightOption" (the right options' bits, 0 none) beside its "status" (2 ended) and "commits".
 * GET /live/quiz/info?groupId=&userId= gives it as the user sees it (with the user's answer);
 * POST /live/quiz/answer {groupId, userId, option} keeps the user's answer in its commits, once;
 * GET /live/quiz/stat?groupId= counts the commits and the right ones.
 * POST /live/whiteboard/items {groupId, userId, element} keeps an element a user drew under
 * "whiteboard": {groupId: [{userId, element}]}; GET /live/whiteboard/items?groupId= lists them.
 */
final class LiveToolRoutes implements StubServer.Routes {
    static final int NO_QUIZ = 1;
    static final int ALREADY_COMMITTED = 2;

    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        if (!path.startsWith("/live/quiz/") && !"/live/whiteboard/items".equals(path)) {
            return null;
        }
        boolean post = "POST".equals(method);
        String groupId = post ? body.get("groupId").getAsString() : url.queryParameter("groupId");
        if ("/live/whiteboard/items".equals(path)) {
            JsonArray items = array(child(state, "whiteboard"), groupId);
            if (post) {
                JsonObject item = new JsonObject();
                item.add("userId", body.get("userId"));
                item.add("element", body.get("element"));
                items.add(item);
            }
            return StubServer.ok(items);
        }
        JsonObject group = child(child(state, "core"), "groups").getAsJsonObject(groupId);
        JsonObject widgets = group == null ? null : group.getAsJsonObject("widgets");
        JsonObject quiz = widgets == null ? null : widgets.getAsJsonObject("quiz");
        if (quiz == null) {
            return error(NO_QUIZ, "no quiz");
        }
        JsonArray commits = array(quiz, "commits");
        switch (path) {
            case "/live/quiz/info":
                JsonObject info = new JsonObject();
                info.addProperty("quiz_type", intOf(quiz, "quizType"));
                info.addProperty("quiz_subtype", intOf(quiz, "quizSubtype"));
                info.addProperty("option_num", intOf(quiz, "optionNum"));
                info.addProperty("right_option", intOf(quiz, "rightOption"));
                info.addProperty("quiz_status", intOf(quiz, "status"));
                JsonObject mine = commitOf(commits, url.queryParameter("userId"));
                info.addProperty("mine_selected_option", mine == null ? 0 : intOf(mine, "selectedOption"));
                return StubServer.ok(info);
            case "/live/quiz/answer":
                if (commitOf(commits, body.get("userId").getAsString()) != null) {
                    return error(ALREADY_COMMITTED, "already answered");
                }
                JsonObject commit = new JsonObject();
                commit.add("userId", body.get("userId"));
                commit.add("selectedOption", body.get("option"));
                commit.addProperty("usedTime", quiz.has("startTime")
                        ? (int) (System.currentTimeMillis() / 1000 - quiz.get("startTime").getAsLong()) : 0);
                commits.add(commit);
                JsonObject vo = new JsonObject();
                vo.addProperty("group_id", Long.parseLong(groupId));
                vo.add("selected_option", body.get("option"));
                return StubServer.ok(vo);
            case "/live/quiz/stat":
                int right = 0;
                for (JsonElement c : commits) {
                    right += intOf(c.getAsJsonObject(), "selectedOption") == intOf(quiz, "rightOption") ? 1 : 0;
                }
                JsonObject stat = new JsonObject();
                stat.addProperty("group_id", Long.parseLong(groupId));
                stat.addProperty("right_num", right);
                stat.addProperty("total_num", commits.size());
                return StubServer.ok(stat);
            default:
                return null;
        }
    }

    private static JsonObject commitOf(JsonArray commits, String userId) {
        for (JsonElement c : commits) {
            if (c.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    private static JsonArray array(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonArray());
        }
        return parent.getAsJsonArray(key);
    }

    private static JsonObject error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }
}
