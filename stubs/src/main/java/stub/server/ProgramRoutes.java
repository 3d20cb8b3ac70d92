package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the course page, answered from the state "content": {"programs":
 * {videoId: program}, "series": {seriesId: {"seriesName", "videoIds": [...]}}, "groups": {groupId:
 * group with "memberIds" and an optional "banner"}, "ratingTags": [...], "sales": {groupId:
 * {"products": [...]}}}. A program holds its detail fields, and optionally its "chat" log, its
 * "recommend" list, its "ratings" ([{userId, stars, comment}]) and "reservedBy" user ids; one
 * marked "deleted" answers as deleted. Plays, reservations, ratings and study records are kept.
 * "coursewares": {id: document} holds the coursewares' documents (pages, recording, and the laser
 * pen's elements under "laserpen") that the courseware engine reads from /courseware/ID.
 */
final class ProgramRoutes implements StubServer.Routes {
    /** The app's error codes for a deleted and an unknown program, and for no adjacent one. */
    static final int DELETED = -43025;
    static final int NOT_EXIST = -40402;
    static final int NO_ADJACENT = -400;

    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        JsonObject content = obj(state, "content");
        String videoId = first(url.queryParameter("videoId"), str(body, "videoId"));
        JsonObject program = videoId == null ? null : obj(obj(content, "programs"), videoId);
        long userId = toLong(first(url.queryParameter("userId"), str(body, "userId")));
        if ("POST".equals(method)) {
            return post(path, content, program, userId, body, state);
        }
        switch (path) {
            case "/api/program/detail":
                if (program == null) {
                    return error(NOT_EXIST, "program not found");
                }
                return program.has("deleted") ? error(DELETED, "program deleted") : StubServer.ok(detail(content, program, userId));
            case "/api/program/chatlog": {
                JsonObject info = new JsonObject();
                if (program != null && program.has("chat")) {
                    info.addProperty("msgUrl", url.newBuilder().encodedPath("/api/program/chatmsgs").build().toString());
                }
                return StubServer.ok(info);
            }
            case "/api/program/chatmsgs":
                return program != null && program.has("chat") ? program.get("chat") : error(404, "no chat log");
            case "/api/program/simple": {
                if (program == null) {
                    return error(NOT_EXIST, "program not found");
                }
                JsonObject simple = new JsonObject();
                simple.add("videoId", program.get("videoId"));
                simple.add("liveStatus", program.get("liveStatus"));
                return StubServer.ok(simple);
            }
            case "/api/program/group": {
                JsonObject group = obj(obj(content, "groups"), url.queryParameter("groupId"));
                if (group == null) {
                    return error(404, "group not found");
                }
                JsonObject out = group.deepCopy();
                out.addProperty("isMember", contains(group, "memberIds", userId));
                return StubServer.ok(out);
            }
            case "/api/program/banner": {
                JsonObject group = obj(obj(content, "groups"), url.queryParameter("groupId"));
                return group != null && group.has("banner") ? StubServer.ok(group.get("banner")) : error(404, "no banner");
            }
            case "/api/series/videos":
                return series(content, url.queryParameter("seriesId"));
            case "/api/program/adjacent":
                return adjacent(content, videoId, toLong(url.queryParameter("direction")) == 1);
            case "/api/program/recommend":
                return program != null && program.has("recommend") ? StubServer.ok(program.get("recommend")) : StubServer.ok(new JsonObject());
            case "/api/program/rating":
                return program == null ? error(NOT_EXIST, "program not found") : StubServer.ok(rating(content, program, userId));
            case "/api/rating/tags": {
                JsonObject tags = new JsonObject();
                tags.add("data", content.has("ratingTags") ? content.get("ratingTags") : new JsonArray());
                return StubServer.ok(tags);
            }
            case "/api/rating/ability": {
                JsonObject ability = new JsonObject();
                ability.addProperty("isSuccess", program != null);
                return StubServer.ok(ability);
            }
            default:
                if (path.startsWith("/courseware/")) {
                    return courseware(content, path.substring("/courseware/".length()).split("/"));
                }
                break;
        }
        return promote(path, content, url);
    }

    private JsonElement post(String path, JsonObject content, JsonObject program, long userId, JsonObject body, JsonObject state) {
        switch (path) {
            case "/api/program/playcount":
                if (program == null) {
                    return error(NOT_EXIST, "program not found");
                }
                program.addProperty("playCount", num(program, "playCount") + 1);
                return StubServer.ok(new JsonPrimitive(1));
            case "/api/program/reserve": {
                if (program == null) {
                    return error(NOT_EXIST, "program not found");
                }
                JsonArray reserved = program.has("reservedBy") ? program.getAsJsonArray("reservedBy") : new JsonArray();
                if (!reserved.remove(new JsonPrimitive(userId))) {
                    reserved.add(userId);
                }
                program.add("reservedBy", reserved);
                return StubServer.ok(new JsonPrimitive(num(program, "reserveCount") + reserved.size()));
            }
            case "/api/program/rating": {
                if (program == null) {
                    return error(NOT_EXIST, "program not found");
                }
                JsonArray ratings = program.has("ratings") ? program.getAsJsonArray("ratings") : new JsonArray();
                for (int i = ratings.size() - 1; i >= 0; i--) {
                    if (ratings.get(i).getAsJsonObject().get("userId").getAsLong() == userId) {
                        ratings.remove(i);
                    }
                }
                JsonObject mine = new JsonObject();
                mine.addProperty("userId", userId);
                mine.addProperty("stars", toLong(str(body, "stars")));
                mine.addProperty("comment", str(body, "comment"));
                ratings.add(mine);
                program.add("ratings", ratings);
                JsonObject created = new JsonObject();
                created.add("contentId", program.get("videoId"));
                JsonObject totals = rating(content, program, userId).getAsJsonObject("data");
                totals.addProperty("ratingContent", str(body, "comment"));
                totals.addProperty("ratingUserId", userId);
                totals.addProperty("ratingStar", toLong(str(body, "stars")));
                created.add("data", totals);
                return StubServer.ok(created);
            }
            case "/user/study_record": {
                JsonObject users = obj(obj(state, "mine"), "users");
                JsonObject user = obj(users, String.valueOf(userId));
                if (user == null) {
                    return error(404, "no such user");
                }
                user.add("lastStudyRecord", body);
                CourseRoutes.addRecord(state, userId, body);
                return StubServer.ok(new JsonObject());
            }
            default:
                return null;
        }
    }

    private JsonElement promote(String path, JsonObject content, HttpUrl url) {
        if ("4".equals(url.queryParameter("contentType"))) { // an assignment's: HomeworkRoutes
            return null;
        }
        switch (path) {
            case "/api/promote/info": {
                JsonObject info = new JsonObject();
                info.addProperty("promotePower", content != null && content.has("promoters"));
                return StubServer.ok(info);
            }
            case "/api/promote/share": {
                JsonObject p = obj(obj(content, "programs"), url.queryParameter("contentId"));
                if (p == null) {
                    return error(NOT_EXIST, "program not found");
                }
                JsonObject share = new JsonObject();
                share.add("title", p.get("videoName"));
                share.addProperty("shareUrl", "https://m.ralnotor.example/program/" + p.get("videoId").getAsString());
                return StubServer.ok(share);
            }
            case "/api/sale/info": {
                JsonObject sale = obj(obj(content, "sales"), url.queryParameter("groupId"));
                return sale == null ? error(404, "no goods") : StubServer.ok(sale);
            }
            default:
                return null;
        }
    }

    /** The program as the user sees it: membership and reservation are the user's. */
    private static JsonObject detail(JsonObject content, JsonObject program, long userId) {
        JsonObject out = program.deepCopy();
        out.remove("chat");
        out.remove("recommend");
        out.remove("ratings");
        out.remove("reservedBy");
        JsonObject group = obj(obj(content, "groups"), program.has("groupId") ? program.get("groupId").getAsString() : null);
        out.addProperty("isGroupMember", group != null && contains(group, "memberIds", userId));
        out.addProperty("isReserve", contains(program, "reservedBy", userId));
        out.addProperty("reserveCount", num(program, "reserveCount") + (program.has("reservedBy") ? program.getAsJsonArray("reservedBy").size() : 0));
        JsonObject series = seriesOf(content, program.get("videoId").getAsString());
        if (series != null && !out.has("seriesInfo")) {
            JsonObject info = new JsonObject();
            info.add("seriesId", series.get("seriesId"));
            info.add("seriesName", series.get("seriesName"));
            info.addProperty("videoCount", series.getAsJsonArray("videoIds").size());
            out.add("seriesInfo", info);
        }
        return out;
    }

    /** A courseware's document ("ID"), or its laser pen's recording ("ID/laserpen"); none for an unknown one. */
    private static JsonElement courseware(JsonObject content, String[] parts) {
        JsonObject doc = obj(obj(content, "coursewares"), parts[0]);
        return doc == null || parts.length < 2 ? doc : doc.get(parts[1]);
    }

    private static JsonElement series(JsonObject content, String seriesId) {
        JsonObject series = obj(obj(content, "series"), seriesId);
        if (series == null) {
            return error(404, "series not found");
        }
        JsonObject out = new JsonObject();
        out.addProperty("seriesId", toLong(seriesId));
        out.add("seriesName", series.get("seriesName"));
        JsonArray items = new JsonArray();
        for (JsonElement id : series.getAsJsonArray("videoIds")) {
            JsonObject p = obj(obj(content, "programs"), id.getAsString());
            if (p == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("videoId", p.get("videoId"));
            item.add("videoName", p.get("videoName"));
            item.addProperty("liveStatus", num(p, "liveStatus"));
            item.addProperty("playCount", num(p, "playCount"));
            item.addProperty("isCanPlay", num(p, "playPermission") == 1 && num(p, "liveStatus") == 11);
            items.add(item);
        }
        out.add("items", items);
        return StubServer.ok(out);
    }

    /** The video after (or before) one in its series. */
    private static JsonElement adjacent(JsonObject content, String videoId, boolean next) {
        JsonObject series = seriesOf(content, videoId);
        if (series != null) {
            JsonArray ids = series.getAsJsonArray("videoIds");
            for (int i = 0; i < ids.size(); i++) {
                int target = next ? i + 1 : i - 1;
                if (ids.get(i).getAsString().equals(videoId) && target >= 0 && target < ids.size()) {
                    JsonObject p = obj(obj(content, "programs"), ids.get(target).getAsString());
                    JsonObject out = new JsonObject();
                    out.addProperty("videoId", ids.get(target).getAsString());
                    out.add("videoName", p == null ? null : p.get("videoName"));
                    return StubServer.ok(out);
                }
            }
        }
        return error(NO_ADJACENT, "no adjacent program");
    }

    private static JsonObject rating(JsonObject content, JsonObject program, long userId) {
        JsonObject info = new JsonObject();
        JsonArray ratings = program.has("ratings") ? program.getAsJsonArray("ratings") : new JsonArray();
        int sum = 0;
        for (JsonElement e : ratings) {
            JsonObject r = e.getAsJsonObject();
            sum += r.get("stars").getAsInt();
            if (r.get("userId").getAsLong() == userId) {
                info.addProperty("isRated", true);
                JsonObject mine = new JsonObject();
                mine.addProperty("ratingUserId", userId);
                mine.add("stars", r.get("stars"));
                mine.add("ratingContent", r.get("comment"));
                mine.add("videoId", program.get("videoId"));
                info.add("userRatingInfo", mine);
            }
        }
        info.addProperty("ratingCount", ratings.size());
        info.addProperty("starSum", sum);
        info.addProperty("starAvg", ratings.size() == 0 ? 0f : (float) sum / ratings.size());
        info.add("allTags", content.has("ratingTags") ? content.get("ratingTags") : new JsonArray());
        JsonObject out = new JsonObject();
        out.add("data", info);
        return out;
    }

    private static JsonObject seriesOf(JsonObject content, String videoId) {
        JsonObject all = obj(content, "series");
        if (all == null || videoId == null) {
            return null;
        }
        for (String id : all.keySet()) {
            JsonObject s = all.getAsJsonObject(id);
            for (JsonElement v : s.getAsJsonArray("videoIds")) {
                if (v.getAsString().equals(videoId)) {
                    JsonObject out = s.deepCopy();
                    out.addProperty("seriesId", toLong(id));
                    return out;
                }
            }
        }
        return null;
    }

    private static boolean contains(JsonObject o, String key, long userId) {
        return o.has(key) && o.getAsJsonArray(key).contains(new JsonPrimitive(userId));
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o != null && key != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String first(String a, String b) {
        return a != null ? a : b;
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static long toLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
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
