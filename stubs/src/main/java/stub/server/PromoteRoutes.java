package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of the seller's promotion, answered from the state "promote": {"goods":
 * [PromotersItemVo, with "promoting" and, on each of its "promotersLevel", the "promoterIds" that
 * level names, and a "shareInfo"], "promoters": {userId: PromoterUserDetail}, "levels":
 * [PromoterUserLevelVo]}. Promoter statuses: 1 applying, 2 accepted, 3 rejected, 4 relieved.
 * Also the share info of a group product (contentType 1) that the promote screens share.
 */
final class PromoteRoutes implements StubServer.Routes {
    static final int ACCEPTED = 2;
    static final int RELIEVED = 4;
    /** The app's codes for a relation that is gone and an application that was answered already. */
    static final int RELATION_GONE = -3210102;
    static final int APPLY_DONE = -3210103;

    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        JsonObject promote = PersonRoutes.obj(state, "promote");
        JsonArray goods = promote.has("goods") ? promote.getAsJsonArray("goods") : new JsonArray();
        if (path.equals("/api/promote/share") && "1".equals(url.queryParameter("contentType"))) {
            JsonObject item = product(goods, url.queryParameter("contentId"));
            return item == null || !item.has("shareInfo") ? MineRoutes.error(404, "no such product") : StubServer.ok(item.get("shareInfo"));
        }
        if (!path.startsWith("/promote/")) {
            return null;
        }
        JsonObject promoters = PersonRoutes.obj(promote, "promoters");
        String promoterId = url.queryParameter("promoterId") != null ? url.queryParameter("promoterId")
                : body.has("promoterId") ? body.get("promoterId").getAsString() : null;
        JsonObject promoter = promoterId == null ? null : PersonRoutes.obj(promoters, promoterId);
        switch (method + " " + path) {
            case "GET /promote/goods": {
                JsonArray list = new JsonArray();
                for (JsonElement g : goods) {
                    if (!"1".equals(url.queryParameter("type")) || g.getAsJsonObject().has("promoting")
                            && g.getAsJsonObject().get("promoting").getAsBoolean()) {
                        list.add(g);
                    }
                }
                return StubServer.ok(page(list, url, "items"));
            }
            case "GET /promote/promoters": {
                JsonObject level = level(product(goods, url.queryParameter("productId")), url.queryParameter("level"));
                JsonArray list = new JsonArray();
                for (String id : promoters.keySet()) {
                    JsonObject p = promoters.getAsJsonObject(id);
                    if (p.get("promoterStatus").getAsInt() == ACCEPTED && p.get("userLevel").getAsString().equals(url.queryParameter("level"))) {
                        JsonObject info = new JsonObject();
                        info.addProperty("userId", Integer.parseInt(id));
                        info.add("nickName", p.get("nickName"));
                        info.add("userName", p.get("userName"));
                        info.add("avatar", p.get("avatar"));
                        info.addProperty("select", level != null && ids(level).contains(new JsonPrimitive(Integer.parseInt(id))));
                        list.add(info);
                    }
                }
                return StubServer.ok(page(list, url, "promoterInfoVoList"));
            }
            case "POST /promote/goods/promoters": {
                JsonObject item = product(goods, body.get("productId").getAsString());
                JsonObject level = level(item, body.get("level").getAsString());
                if (level == null) {
                    return MineRoutes.error(404, "no such level");
                }
                JsonArray ids = ids(level);
                for (JsonElement id : body.getAsJsonArray("selected")) {
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                }
                for (JsonElement id : body.getAsJsonArray("deselected")) {
                    ids.remove(id);
                }
                level.add("allPromoters", body.get("all"));
                level.addProperty("promoterCount", ids.size());
                return StubServer.ok(item);
            }
            case "GET /promote/levels":
                return StubServer.ok(promote.has("levels") ? promote.get("levels") : new JsonArray());
            case "GET /promote/promoter":
                if (promoter == null || promoter.size() == 0) {
                    return MineRoutes.error(RELATION_GONE, "该推广关系已不存在");
                }
                JsonObject detail = promoter.deepCopy();
                detail.addProperty("userId", Long.parseLong(promoterId));
                return StubServer.ok(detail);
            default:
                break;
        }
        if (promoter == null || promoter.size() == 0) {
            return MineRoutes.error(RELATION_GONE, "该推广关系已不存在");
        }
        switch (path) {
            case "/promote/promoter/level":
                promoter.add("userLevel", body.get("level"));
                return StubServer.ok(new JsonPrimitive(true));
            case "/promote/promoter/release":
                promoter.addProperty("promoterStatus", RELIEVED);
                return StubServer.ok(new JsonPrimitive(true));
            case "/promote/promoter/apply":
                if (promoter.get("promoterStatus").getAsInt() != 1) {
                    return MineRoutes.error(APPLY_DONE, "申请已处理");
                }
                promoter.add("promoterStatus", body.get("status"));
                if (body.get("status").getAsInt() == ACCEPTED) {
                    promoter.addProperty("beginTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                }
                return StubServer.ok(body.get("status"));
            default:
                return null;
        }
    }

    /** A page of the list from the offset, and whether more follow. */
    private static JsonObject page(JsonArray list, HttpUrl url, String key) {
        int offset = Integer.parseInt(url.queryParameter("offset"));
        int size = Integer.parseInt(url.queryParameter("pageSize"));
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(offset + size, list.size()); i++) {
            items.add(list.get(i));
        }
        JsonObject page = new JsonObject();
        page.add(key, items);
        page.addProperty("nextPage", offset + size < list.size());
        return page;
    }

    private static JsonObject product(JsonArray goods, String productId) {
        for (JsonElement g : goods) {
            if (g.getAsJsonObject().get("productId").getAsString().equals(productId)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject level(JsonObject product, String level) {
        for (JsonElement l : product == null || !product.has("promotersLevel") ? new JsonArray() : product.getAsJsonArray("promotersLevel")) {
            if (l.getAsJsonObject().get("level").getAsString().equals(level)) {
                return l.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray ids(JsonObject level) {
        if (!level.has("promoterIds")) {
            level.add("promoterIds", new JsonArray());
        }
        return level.getAsJsonArray("promoterIds");
    }
}
