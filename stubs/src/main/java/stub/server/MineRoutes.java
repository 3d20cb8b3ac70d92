package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the mine tab, answered from the state "mine": {"users": {userId: user},
 * "promotions": [PromotionVo...]}. A user holds the parts of the mine page's user info under the
 * server's keys (userInfo, checkUserBindWechatInfo, quantitySet, activityNotifyRedDotInfo,
 * meGroupInfo, checkUserIsSellerInfo, dailySignInfo, teacherAtmosphereInfo), and "fans" (count),
 * "followedTeachers" (list), "businessStates" ({businessType: bound}), "feedbackUnread" (count),
 * "isSettledIn" (seller) and "lastStudyRecord". Follow counts are worked out from the user.
 */
final class MineRoutes implements StubServer.Routes {
    private static final String[] INFO_KEYS = {"userInfo", "checkUserBindWechatInfo", "quantitySet",
            "activityNotifyRedDotInfo", "meGroupInfo", "checkUserIsSellerInfo", "dailySignInfo", "teacherAtmosphereInfo"};

    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        JsonObject mine = state.has("mine") ? state.getAsJsonObject("mine") : new JsonObject();
        if ("/promotion/list".equals(path)) {
            JsonObject list = new JsonObject();
            list.add("items", mine.has("promotions") ? mine.get("promotions") : new JsonArray());
            return StubServer.ok(list);
        }
        if (!path.startsWith("/user/") && !path.startsWith("/seller/") && !path.startsWith("/feedback/")) {
            return null;
        }
        JsonObject users = mine.has("users") ? mine.getAsJsonObject("users") : new JsonObject();
        String userId = url.queryParameter("userId");
        JsonObject user = userId != null && users.has(userId) ? users.getAsJsonObject(userId) : null;
        switch (path) {
            case "/user/compose_info": {
                if (user == null) {
                    return error(404, "no such user");
                }
                JsonObject info = new JsonObject();
                for (String key : INFO_KEYS) {
                    if (user.has(key)) {
                        info.add(key, user.get(key));
                    }
                }
                JsonObject count = followCount(user);
                count.addProperty("userId", Long.parseLong(userId));
                info.add("followeCountInfo", count);
                return StubServer.ok(info);
            }
            case "/user/head_info": {
                if (user == null) {
                    return error(404, "no such user");
                }
                JsonObject head = new JsonObject();
                head.addProperty("userId", Long.parseLong(userId));
                JsonObject userInfo = user.has("userInfo") ? user.getAsJsonObject("userInfo") : new JsonObject();
                head.add("avatarUrl", userInfo.get("avatar"));
                return StubServer.ok(head);
            }
            case "/user/follow_count":
                return user == null ? error(404, "no such user") : StubServer.ok(followCount(user));
            case "/user/followed_teachers":
                return StubServer.ok(user != null && user.has("followedTeachers") ? user.get("followedTeachers") : new JsonArray());
            case "/user/business_state": {
                String type = url.queryParameter("businessType");
                JsonObject states = user != null && user.has("businessStates") ? user.getAsJsonObject("businessStates") : new JsonObject();
                JsonObject result = new JsonObject();
                result.addProperty("result", type != null && states.has(type) && states.get(type).getAsBoolean());
                return StubServer.ok(result);
            }
            case "/user/last_study_record":
                if (user == null || !user.has("lastStudyRecord")) {
                    return error(404, "no study record");
                }
                return StubServer.ok(user.get("lastStudyRecord"));
            case "/seller/is_seller": {
                JsonObject seller = new JsonObject();
                seller.addProperty("isSettledIn", user != null && user.has("isSettledIn") && user.get("isSettledIn").getAsBoolean());
                return StubServer.ok(seller);
            }
            case "/feedback/unread_count":
                return StubServer.ok(new JsonPrimitive(user != null && user.has("feedbackUnread") ? user.get("feedbackUnread").getAsInt() : 0));
            default:
                return null;
        }
    }

    static JsonObject followCount(JsonObject user) {
        JsonObject count = new JsonObject();
        count.addProperty("meFollowedCount", user.has("followedTeachers") ? user.getAsJsonArray("followedTeachers").size() : 0);
        count.addProperty("followedMeCount", user.has("fans") ? user.get("fans").getAsInt() : 0);
        return count;
    }

    static JsonObject error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }
}
