package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the person pages, made for the signed-in user (userId), about the users
 * of the state "mine" ("users": {userId: user}, see MineRoutes) and the state "person":
 * {"videos": {userId: [{"msgId", "timeline", "contentDetail"}...]} newest first, "pageLimit" (the
 * most videos a page holds), "labels": {userId: [TeacherLabelVo]}, "remarks": {userId: {userId:
 * remark}}, "reportTypes": [ReportTypeItem], "reports": [posted], "followBalance" (score a follow
 * earns)}. Following adds the user to the follower's "followedTeachers" and one to the user's
 * "fans"; the relation is 1 when the viewer follows the user, 2 when the user follows the viewer,
 * 3 both.
 */
final class PersonRoutes implements StubServer.Routes {
    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        if (!path.startsWith("/person/")) {
            return null;
        }
        JsonObject mine = obj(state, "mine");
        JsonObject users = obj(mine, "users");
        JsonObject person = obj(state, "person");
        if (!state.has("person")) {
            state.add("person", person);
        }
        String viewer = url.queryParameter("userId");
        String target = url.queryParameter("targetId") != null ? url.queryParameter("targetId")
                : body.has("toUserId") ? body.get("toUserId").getAsString()
                : body.has("targetId") ? body.get("targetId").getAsString() : null;
        switch (path) {
            case "/person/report_types": {
                JsonObject types = new JsonObject();
                types.add("chineseReportTypeList", person.has("reportTypes") ? person.get("reportTypes") : new JsonArray());
                return StubServer.ok(types);
            }
            case "/person/card":
                return target != null && users.has(target) ? StubServer.ok(card(person, users, viewer, target)) : MineRoutes.error(404, "no such user");
            case "/person/messages":
                return target != null && users.has(target) ? StubServer.ok(page(person, users, target, url)) : MineRoutes.error(404, "no such user");
            case "/person/follows":
                return StubServer.ok(follows(users, target, "1".equals(url.queryParameter("type"))));
            default:
                break;
        }
        if (viewer == null || !users.has(viewer)) {
            return MineRoutes.error(401, "not signed in");
        }
        switch (path) {
            case "/person/follow":
            case "/person/follow_user":
            case "/person/unfollow":
            case "/person/unfollow_user": {
                if (target == null || !users.has(target) || target.equals(viewer)) {
                    return MineRoutes.error(404, "no such user");
                }
                boolean follow = !path.startsWith("/person/unfollow");
                setFollowing(users, viewer, target, follow);
                int relation = relation(users, viewer, target);
                if (path.equals("/person/unfollow_user")) {
                    return StubServer.ok(new JsonPrimitive(relation));
                }
                JsonObject answer = new JsonObject();
                if (path.equals("/person/follow_user")) {
                    answer.addProperty("relationState", relation);
                    answer.addProperty("balance", person.has("followBalance") ? person.get("followBalance").getAsInt() : 0);
                } else {
                    answer.addProperty("success", true);
                    answer.addProperty("relationStatus", relation);
                }
                return StubServer.ok(answer);
            }
            case "/person/video/delete": {
                JsonArray videos = obj(person, "videos").getAsJsonArray(viewer);
                for (int i = 0; videos != null && i < videos.size(); i++) {
                    if (videos.get(i).getAsJsonObject().get("msgId").getAsString().equals(body.get("MsgId").getAsString())) {
                        videos.remove(i);
                        return StubServer.ok(new JsonPrimitive(true));
                    }
                }
                return MineRoutes.error(404, "no such video");
            }
            case "/person/report": {
                if (!person.has("reports")) {
                    person.add("reports", new JsonArray());
                }
                JsonObject report = body.deepCopy();
                report.addProperty("userId", viewer);
                person.getAsJsonArray("reports").add(report);
                return StubServer.ok(new JsonPrimitive(true));
            }
            case "/person/remark": {
                if (!person.has("remarks")) {
                    person.add("remarks", new JsonObject());
                }
                if (!person.getAsJsonObject("remarks").has(viewer)) {
                    person.getAsJsonObject("remarks").add(viewer, new JsonObject());
                }
                person.getAsJsonObject("remarks").getAsJsonObject(viewer).add(target, body.get("remark"));
                return StubServer.ok(new JsonPrimitive(true));
            }
            default:
                return null;
        }
    }

    private static JsonObject card(JsonObject person, JsonObject users, String viewer, String target) {
        JsonObject user = users.getAsJsonObject(target);
        JsonObject card = info(users, target);
        card.add("labelList", obj(person, "labels").has(target) ? obj(person, "labels").get(target) : new JsonArray());
        JsonObject remarks = obj(obj(person, "remarks"), viewer == null ? "" : viewer);
        if (remarks.has(target)) {
            card.add("remark", remarks.get(target));
        }
        JsonObject count = MineRoutes.followCount(user);
        card.add("meFollowedCount", count.get("meFollowedCount"));
        card.add("followedMeCount", count.get("followedMeCount"));
        card.addProperty("relationStatus", viewer == null || !users.has(viewer) ? 0 : relation(users, viewer, target));
        return card;
    }

    /** The user's videos after lastTimeline (0: from the newest), pageSize of them at most. */
    private static JsonObject page(JsonObject person, JsonObject users, String target, HttpUrl url) {
        JsonArray videos = obj(person, "videos").has(target) ? obj(person, "videos").getAsJsonArray(target) : new JsonArray();
        long last = Long.parseLong(url.queryParameter("lastTimeline"));
        int size = Integer.parseInt(url.queryParameter("pageSize"));
        if (person.has("pageLimit")) {
            size = Math.min(size, person.get("pageLimit").getAsInt());
        }
        JsonArray items = new JsonArray();
        int remain = 0;
        JsonObject page = new JsonObject();
        for (JsonElement e : videos) {
            JsonObject video = e.getAsJsonObject();
            long timeline = video.get("timeline").getAsLong();
            if (last != 0 && timeline >= last) {
                continue;
            }
            if (items.size() == size) {
                remain++;
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("userInfo", info(users, target));
            JsonObject message = new JsonObject();
            message.add("msgId", video.get("msgId"));
            message.addProperty("msgTime", timeline);
            item.add("messageInfo", message);
            JsonObject content = new JsonObject();
            content.add("contentDetail", video.get("contentDetail"));
            item.add("contentInfo", content);
            items.add(item);
            page.addProperty("lastTimeline", timeline);
        }
        page.add("userMessageList", items);
        page.addProperty("remainCount", remain);
        return page;
    }

    private static JsonArray follows(JsonObject users, String target, boolean following) {
        JsonArray out = new JsonArray();
        for (String id : users.keySet()) {
            if (following ? follows(users, target, id) : follows(users, id, target)) {
                out.add(info(users, id));
            }
        }
        return out;
    }

    private static JsonObject info(JsonObject users, String id) {
        JsonObject userInfo = obj(users.getAsJsonObject(id), "userInfo");
        JsonObject info = new JsonObject();
        info.addProperty("userId", Long.parseLong(id));
        for (String key : new String[] {"userName", "nickName", "avatar"}) {
            if (userInfo.has(key)) {
                info.add(key, userInfo.get(key));
            }
        }
        return info;
    }

    static boolean follows(JsonObject users, String from, String to) {
        JsonObject user = users.getAsJsonObject(from);
        if (user == null || !user.has("followedTeachers")) {
            return false;
        }
        for (JsonElement e : user.getAsJsonArray("followedTeachers")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(to)) {
                return true;
            }
        }
        return false;
    }

    static int relation(JsonObject users, String viewer, String target) {
        return (follows(users, viewer, target) ? 1 : 0) + (follows(users, target, viewer) ? 2 : 0);
    }

    private static void setFollowing(JsonObject users, String viewer, String target, boolean follow) {
        if (follows(users, viewer, target) == follow) {
            return;
        }
        JsonObject from = users.getAsJsonObject(viewer);
        JsonObject to = users.getAsJsonObject(target);
        if (!from.has("followedTeachers")) {
            from.add("followedTeachers", new JsonArray());
        }
        JsonArray followed = from.getAsJsonArray("followedTeachers");
        if (follow) {
            JsonObject teacher = new JsonObject();
            teacher.addProperty("userId", Long.parseLong(target));
            JsonObject info = info(users, target);
            teacher.add("userName", info.has("nickName") ? info.get("nickName") : info.get("userName"));
            followed.add(teacher);
        } else {
            for (int i = followed.size() - 1; i >= 0; i--) {
                if (followed.get(i).getAsJsonObject().get("userId").getAsString().equals(target)) {
                    followed.remove(i);
                }
            }
        }
        int fans = to.has("fans") ? to.get("fans").getAsInt() : 0;
        to.addProperty("fans", Math.max(0, fans + (follow ? 1 : -1)));
    }

    /** The user's mine.users.<id>.userInfo, empty when the state has none. */
    static JsonObject userInfo(JsonObject state, String userId) {
        return obj(obj(obj(obj(state, "mine"), "users"), userId), "userInfo");
    }

    static JsonObject obj(JsonObject parent, String key) {
        return parent != null && key != null && parent.has(key) && parent.get(key).isJsonObject() ? parent.getAsJsonObject(key) : new JsonObject();
    }
}
