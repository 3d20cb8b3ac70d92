package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the interest guide, from the state "interestGuide": {"categories":
 * [role {categoryId, categoryName, children: [tag {categoryId, categoryName, tagId}]}],
 * "userTags": {userId: [{tagId, categoryId}]}}. A user's categories are the tags the user saved.
 */
final class InterestGuideRoutes implements StubServer.Routes {
    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        JsonObject guide = SettingsRoutes.child(state, "interestGuide");
        JsonArray categories = guide.has("categories") ? guide.getAsJsonArray("categories") : new JsonArray();
        JsonObject userTags = SettingsRoutes.child(guide, "userTags");
        String userId = String.valueOf(url.queryParameter("userId"));
        switch (method + " " + path) {
            case "GET /interest/categories":
                return items(categories);
            case "GET /interest/my_categories": {
                JsonArray tags = userTags.has(userId) ? userTags.getAsJsonArray(userId) : new JsonArray();
                JsonArray mine = new JsonArray();
                for (JsonElement role : categories) {
                    JsonArray children = role.getAsJsonObject().getAsJsonArray("children");
                    for (JsonElement child : children == null ? new JsonArray() : children) {
                        for (JsonElement tag : tags) {
                            if (tag.getAsJsonObject().get("categoryId").equals(child.getAsJsonObject().get("categoryId"))) {
                                JsonObject category = child.getAsJsonObject().deepCopy();
                                category.add("parentId", role.getAsJsonObject().get("categoryId"));
                                mine.add(category);
                            }
                        }
                    }
                }
                return items(mine);
            }
            case "POST /interest/user_tags":
                userTags.add(userId, body.getAsJsonArray("userLikeTagList"));
                return StubServer.ok(JsonNull.INSTANCE);
            default:
                return null;
        }
    }

    private static JsonObject items(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("items", list);
        return StubServer.ok(data);
    }
}
