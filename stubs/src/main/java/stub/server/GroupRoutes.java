package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.HttpUrl;

/**
 * Stand-in server calls of group management. The groups, their members, the users' notices and
 * recent groups are the native core's state ("core", see README), which the core's stand-in reads
 * too: GET /group/recent?userId= lists core.recentGuestGroups[userId] with each group's info,
 * POST /group/recent/delete?userId=&groupId= forgets one; POST /group/request/process and
 * /group/invite/process {groupId, userId (who asked or invited), operateState 1 agree or 2 refuse,
 * responderId} answer the responder's notice in core.operations, a yes making the asker or the
 * invited a member. The rest is the state "group": "buddyGroups": {userId: [BuddyGroupInfo]} and
 * the buddy invites sent ("buddyInvites"); the categories ("categories": [GroupCategoryDetailVo]),
 * what a fee category asks of an owner ("permissions": {biCategoryId: CategoryPermissionVO}), the
 * qualifications ("qualifications": {categoryId: CategoryQualInfo}, a submission goes under
 * review, status 1), the selling points ("sellPoints": SellPointVo) and sales tags ("saleTags":
 * {biCategoryId: [GroupSaleTagVo]}), the boards a group may show ("boards": {groupId: [BoardVo]})
 * the user's promotion of a group ("promotes": {groupId: PromoteInfoVo}) and the files uploaded
 * ("uploads", each served at its url); GET /group/intro?groupId= is a group's sales page, its
 * "manage" intro. A created group goes into core.groups with the user as owner (identity 2: 0 is a
 * member, 1 a manager) and its edit fields under "manage"; an edit changes the fields it sends.
 */
final class GroupRoutes implements StubServer.Routes {
    static final int OK = 0;
    static final int GROUP_NOT_EXIST = 2;
    static final int NO_MANAGER_POWER = 3;
    static final int MEMBER_LIMIT = 8;
    static final int ACCEPT_FAIL = 9;
    static final int ALREADY_HANDLED = 14;
    static final int ALREADY_IN_GROUP = 16;

    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        JsonObject core = child(state, "core");
        JsonObject group = child(state, "group");
        switch (path) {
            case "/group/recent":
                return StubServer.ok(recent(core, url.queryParameter("userId")));
            case "/group/recent/delete": {
                JsonArray ids = child(core, "recentGuestGroups").getAsJsonArray(url.queryParameter("userId"));
                if (ids != null) {
                    ids.remove(new JsonPrimitive(Long.parseLong(url.queryParameter("groupId"))));
                }
                return StubServer.ok(new JsonObject());
            }
            case "/group/request/process":
                return StubServer.ok(answer(core, body, 1));
            case "/group/invite/process":
                return StubServer.ok(answer(core, body, 3));
            case "/buddy/groups": {
                JsonElement groups = child(group, "buddyGroups").get(url.queryParameter("userId"));
                return StubServer.ok(groups == null ? new JsonArray() : groups);
            }
            case "/group/categories":
                return StubServer.ok(array(group, "categories"));
            case "/group/category/permission": {
                JsonElement p = child(group, "permissions").get(url.queryParameter("categoryId"));
                return StubServer.ok(p == null ? new JsonObject() : p);
            }
            case "/group/category/qualification": {
                String id = "POST".equals(method) ? body.get("categoryId").getAsString() : url.queryParameter("categoryId");
                JsonObject qual = child(child(group, "qualifications"), id);
                if ("POST".equals(method)) {
                    qual.add("qualList", body.get("qualList"));
                    qual.addProperty("auditStatus", 1);
                    JsonObject result = new JsonObject();
                    result.addProperty("success", true);
                    return StubServer.ok(result);
                }
                return StubServer.ok(qual);
            }
            case "/group/sell_points":
                return StubServer.ok(child(group, "sellPoints"));
            case "/group/sale_tags": {
                JsonElement tags = child(group, "saleTags").get(url.queryParameter("biCategoryId"));
                return StubServer.ok(tags == null ? new JsonArray() : tags);
            }
            case "/group/info": {
                JsonObject g = groupOf(core, url.queryParameter("groupId"));
                return g == null ? error(GROUP_NOT_EXIST, "no such group") : StubServer.ok(info(group, g, Long.parseLong(url.queryParameter("userId"))));
            }
            case "/group/create":
                return StubServer.ok(create(state, core, body));
            case "/group/intro": {
                // A paid group's sales page: its intro (the edit page's HTML) as a plain page.
                JsonObject g = groupOf(core, url.queryParameter("groupId"));
                if (g == null || !g.has("info")) {
                    return error(GROUP_NOT_EXIST, "no such group");
                }
                JsonElement intro = child(g, "manage").get("intro");
                return new JsonPrimitive("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + g.getAsJsonObject("info").get("name").getAsString()
                        + "</title></head><body>" + (intro == null ? "" : intro.getAsString()) + "</body></html>");
            }
            case "/group/edit": {
                JsonObject g = groupOf(core, body.get("groupId").getAsString());
                if (g == null) {
                    return error(GROUP_NOT_EXIST, "no such group");
                }
                g.getAsJsonObject("info").add("name", body.get("groupName"));
                g.getAsJsonObject("info").add("avatar", body.get("avatar"));
                for (java.util.Map.Entry<String, JsonElement> e : manage(body).entrySet()) {
                    child(g, "manage").add(e.getKey(), e.getValue());
                }
                JsonObject vo = new JsonObject();
                vo.add("groupId", body.get("groupId"));
                vo.add("groupName", body.get("groupName"));
                vo.add("groupAvatar", body.get("avatar"));
                return StubServer.ok(vo);
            }
            case "/group/brief":
            case "/group/property":
            case "/group/members":
            case "/group/boards": {
                JsonObject g = groupOf(core, url.queryParameter("groupId"));
                if (g == null || !g.has("info")) {
                    return error(GROUP_NOT_EXIST, "no such group");
                }
                return StubServer.ok(groupPart(path, group, g, url.queryParameter("groupId")));
            }
            case "/group/price":
            case "/group/board": {
                JsonObject g = groupOf(core, body.get("groupId").getAsString());
                if (g == null) {
                    return error(GROUP_NOT_EXIST, "no such group");
                }
                child(g, "manage").add(path.endsWith("price") ? "price" : "boardId", body.get(path.endsWith("price") ? "price" : "contentId"));
                return StubServer.ok(new JsonPrimitive(true));
            }
            case "/file/v1/upload": {
                JsonArray uploads = array(group, "uploads");
                JsonObject file = new JsonObject();
                file.addProperty("url", StubServer.keepUpload(url, "/file/" + (uploads.size() + 1)));
                uploads.add(file);
                JsonArray info = new JsonArray();
                info.add(file);
                JsonObject result = new JsonObject();
                result.add("info", info);
                return StubServer.ok(result);
            }
            case "/api/promote/info": {
                // A group's (contentType 1); other contents' promotion is the programs' (ProgramRoutes).
                JsonElement p = child(group, "promotes").get(url.queryParameter("contentId"));
                return p == null || !"1".equals(url.queryParameter("contentType")) ? null : StubServer.ok(p);
            }
            case "/buddy/invite":
                array(group, "buddyInvites").add(body);
                return StubServer.ok(new JsonObject());
            default:
                return null;
        }
    }

    private static JsonArray recent(JsonObject core, String userId) {
        JsonArray out = new JsonArray();
        for (JsonElement id : array(child(core, "recentGuestGroups"), userId)) {
            JsonObject info = groupOf(core, id.getAsString()) == null ? null : groupOf(core, id.getAsString()).getAsJsonObject("info");
            if (info == null) {
                continue;
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("groupId", id.getAsLong());
            vo.add("groupName", info.get("name"));
            vo.add("groupAvatar", info.get("avatar"));
            vo.add("openType", info.get("openType"));
            vo.add("isCharge", info.get("isCharge"));
            out.add(vo);
        }
        return out;
    }

    /**
     * Answers the responder's open notice of the type (1 request, 3 invite) for the group by the
     * user; every copy of the notice (each manager has one) takes the answer.
     */
    private static JsonObject answer(JsonObject core, JsonObject body, int type) {
        String groupId = body.get("groupId").getAsString();
        long userId = body.get("userId").getAsLong();
        long responderId = body.get("responderId").getAsLong();
        int operateState = body.get("operateState").getAsInt();
        JsonObject result = new JsonObject();
        JsonObject group = groupOf(core, groupId);
        JsonObject notice = null;
        for (JsonElement e : array(child(core, "operations"), String.valueOf(responderId))) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("operateType").getAsInt() == type && o.get("groupId").getAsString().equals(groupId)
                    && o.get("operatorId").getAsLong() == userId) {
                notice = o;
            }
        }
        long joining = type == 1 ? userId : responderId;
        int ret;
        if (group == null || !group.has("info")) {
            ret = GROUP_NOT_EXIST;
        } else if (notice == null) {
            ret = type == 1 ? ALREADY_HANDLED : ACCEPT_FAIL;
        } else if (notice.get("operateState").getAsInt() != 0) {
            ret = ALREADY_HANDLED;
        } else if (type == 1 && identity(group, responderId) < 1) {
            ret = NO_MANAGER_POWER;
        } else if (type == 3 && identity(group, joining) >= 0) {
            ret = ALREADY_IN_GROUP;
        } else if (operateState == 1 && group.has("memberLimit") && array(group, "members").size() >= group.get("memberLimit").getAsInt()) {
            ret = MEMBER_LIMIT;
        } else {
            ret = OK;
            if (operateState == 1) {
                JsonObject member = new JsonObject();
                member.addProperty("userId", joining);
                member.add("nick", type == 1 ? notice.get("operatorName") : notice.get("responderName"));
                member.addProperty("identity", 0);
                array(group, "members").add(member);
            }
            long operationId = notice.get("operationId").getAsLong();
            for (String user : child(core, "operations").keySet()) {
                for (JsonElement e : child(core, "operations").getAsJsonArray(user)) {
                    if (e.getAsJsonObject().get("operationId").getAsLong() == operationId) {
                        e.getAsJsonObject().addProperty("operateState", operateState);
                        e.getAsJsonObject().addProperty("responderId", responderId);
                    }
                }
            }
            result.add("operation", notice);
        }
        result.addProperty("ret", ret);
        return result;
    }

    /** A new group of the user's, its info from the body, numbered after the highest; the owner named as the user. */
    private static JsonObject create(JsonObject state, JsonObject core, JsonObject body) {
        long id = 1000;
        for (String key : child(core, "groups").keySet()) {
            id = Math.max(id, Long.parseLong(key) + 1);
        }
        JsonObject info = new JsonObject();
        info.addProperty("groupId", id);
        info.add("name", body.get("groupName"));
        info.add("avatar", body.get("avatar"));
        info.addProperty("type", 1);
        info.addProperty("modality", 1);
        info.add("openType", body.get("openType"));
        info.addProperty("isCharge", body.get("price").getAsDouble() > 0 ? 1 : 0);
        JsonObject owner = new JsonObject();
        owner.add("userId", body.get("userId"));
        owner.addProperty("identity", 2);
        JsonObject user = PersonRoutes.userInfo(state, body.get("userId").getAsString());
        if (user.has("nickName")) {
            owner.add("nick", user.get("nickName"));
        }
        JsonObject g = new JsonObject();
        g.add("info", info);
        array(g, "members").add(owner);
        g.add("manage", manage(body));
        child(core, "groups").add(String.valueOf(id), g);
        JsonObject result = new JsonObject();
        result.addProperty("groupId", id);
        return result;
    }

    private static JsonObject manage(JsonObject body) {
        JsonObject m = new JsonObject();
        for (String key : new String[] {"category", "intro", "introSummary", "bannerImage", "sellPointIds", "tagIds", "joinVerify", "price"}) {
            if (body.has(key)) {
                m.add(key, body.get(key));
            }
        }
        return m;
    }

    /** A group's edit page info for the user (GroupInfoVo). */
    private static JsonObject info(JsonObject state, JsonObject g, long userId) {
        JsonObject info = g.getAsJsonObject("info");
        JsonObject m = g.has("manage") ? g.getAsJsonObject("manage").deepCopy() : new JsonObject();
        JsonObject vo = new JsonObject();
        vo.add("groupId", info.get("groupId"));
        vo.add("groupName", info.get("name"));
        vo.add("avatar", info.get("avatar"));
        vo.add("openType", info.get("openType"));
        vo.add("isCharge", info.get("isCharge"));
        vo.addProperty("userIdentity", identity(g, userId));
        for (String key : new String[] {"category", "biCategoryId", "intro", "introSummary", "bannerImage"}) {
            vo.add(key, m.get(key));
        }
        boolean auditing = m.has("auditing") && m.get("auditing").getAsBoolean();
        vo.addProperty("auditing", auditing);
        vo.addProperty("editable", !auditing);
        JsonArray points = new JsonArray();
        for (JsonElement e : array(child(state, "sellPoints"), "dots")) {
            JsonObject point = e.getAsJsonObject().deepCopy();
            point.addProperty("selected", array(m, "sellPointIds").contains(point.get("id")) ? 1 : 0);
            points.add(point);
        }
        vo.add("sellPoints", points);
        JsonArray tags = new JsonArray();
        for (String bi : child(state, "saleTags").keySet()) {
            for (JsonElement t : child(state, "saleTags").getAsJsonArray(bi)) {
                if (array(m, "tagIds").contains(t.getAsJsonObject().get("tagId"))) {
                    tags.add(t);
                }
            }
        }
        vo.add("tagList", tags);
        return vo;
    }

    /** A group's local record, its settings, its members or its boards. */
    private static JsonElement groupPart(String path, JsonObject state, JsonObject g, String groupId) {
        JsonObject info = g.getAsJsonObject("info");
        JsonObject m = g.has("manage") ? g.getAsJsonObject("manage").deepCopy() : new JsonObject();
        JsonObject vo = new JsonObject();
        switch (path) {
            case "/group/brief":
                vo.add("groupId", info.get("groupId"));
                vo.add("groupName", info.get("name"));
                vo.add("groupAvatar", info.get("avatar"));
                vo.add("openType", info.get("openType"));
                vo.add("isCharge", info.get("isCharge"));
                vo.add("verifyType", info.get("verifyType"));
                return vo;
            case "/group/members":
                return array(g, "members");
            case "/group/boards":
                return array(child(state, "boards"), groupId);
            default:
                vo.add("groupId", info.get("groupId"));
                vo.add("joinVerify", m.get("joinVerify"));
                vo.add("price", m.get("price"));
                vo.add("isCharge", info.get("isCharge"));
                vo.addProperty("memberCount", array(g, "members").size());
                for (JsonElement b : array(child(state, "boards"), groupId)) {
                    if (b.getAsJsonObject().get("contentId").equals(m.get("boardId"))) {
                        vo.add("boardName", b.getAsJsonObject().get("contentName"));
                    }
                }
                return vo;
        }
    }

    private static JsonObject error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    /** The user's identity in the group (0 member, 1 manager, 2 owner), -1 for no member. */
    private static int identity(JsonObject group, long userId) {
        for (JsonElement m : array(group, "members")) {
            if (m.getAsJsonObject().get("userId").getAsLong() == userId) {
                return m.getAsJsonObject().has("identity") ? m.getAsJsonObject().get("identity").getAsInt() : 0;
            }
        }
        return -1;
    }

    static JsonObject groupOf(JsonObject core, String id) {
        JsonElement g = child(core, "groups").get(id);
        return g == null ? null : g.getAsJsonObject();
    }

    static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    static JsonArray array(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonArray());
        }
        return parent.getAsJsonArray(key);
    }
}
