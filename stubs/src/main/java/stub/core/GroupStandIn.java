/*
 * The group module of the native core's stand-in (see CoreStandIn): groups, their opening, class
 * activity, courseware invites, discussions list and the user's group notices, from the state
 * "core".
 */
package stub.core;

import android.os.SystemClock;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ralnotor.module.GroupCoreModule;
import com.ralnotor.module.GroupCoreModuleObserver;
import com.ralnotor.module.discuss.GroupCoreModuleErrors;
import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.ActivityStopRestObserver;
import com.ralnotor.module.group.DiscussListCallback;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupActiveCallback;
import com.ralnotor.module.group.GroupActivity;
import com.ralnotor.module.group.GroupDiscussInfo;
import com.ralnotor.module.group.GroupDiscussListItem;
import com.ralnotor.module.group.GroupInfo;
import com.ralnotor.module.group.GroupInteractiveDiscussInfo;
import com.ralnotor.module.group.GroupOpenCallback;
import com.ralnotor.module.group.GroupOpenInfo;
import com.ralnotor.module.group.GroupOperation;
import com.ralnotor.module.group.GroupOperationInfo;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.GroupSelfInfoMute;
import com.ralnotor.module.group.InteractiveDiscussListCallback;
import com.ralnotor.module.group.Keynote;
import com.ralnotor.module.group.KeynoteCallback;
import com.ralnotor.module.group.OperationInfoObserver;
import com.ralnotor.module.group.OperationInfoReadObserver;
import com.ralnotor.module.group.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

final class GroupStandIn extends GroupCoreModule {
    /** The courseware call's answer when the user was invited and now presents. */
    static final long KEYNOTE_ACCEPTED = 32909;

    private final CoreStandIn core;
    final CoreStandIn.Observers<GroupCoreModuleObserver> observers = new CoreStandIn.Observers<>();
    private final Map<Integer, GroupImpl> groups = new HashMap<>();
    private final HashSet<Integer> opened = new HashSet<>();
    /** When each of a group's events was told (the phone's clock), kept when it closes: a core tells each notice once in a run. */
    private final Map<Integer, List<Long>> told = new HashMap<>();
    private Integer active;

    GroupStandIn(CoreStandIn core) {
        this.core = core;
    }

    /** A new server's state: no group is open and none of its events told. */
    synchronized void reset() {
        opened.clear();
        told.clear();
        active = null;
    }

    @Override
    public synchronized Group getGroupById(int groupId) {
        GroupImpl g = groups.get(groupId);
        if (g == null) {
            g = new GroupImpl(groupId);
            groups.put(groupId, g);
        }
        return g;
    }

    @Override
    public synchronized Group getJoinedLiveGroup() {
        return active == null ? null : groups.get(active);
    }

    @Override
    public synchronized HashSet<Group> getOpenedGroups() {
        HashSet<Group> out = new HashSet<>();
        for (Integer id : opened) {
            out.add(groups.get(id));
        }
        return out;
    }

    @Override
    public GroupOperation getOperation() {
        return operation;
    }

    @Override
    public int addObserver(GroupCoreModuleObserver observer) {
        return observers.add(observer);
    }

    @Override
    public void removeObserver(int observerDescriptor) {
        observers.remove(observerDescriptor);
    }

    @Override
    public void removeAllObservers() {
        observers.clear();
    }

    /**
     * Tells the observers of the events the group's state holds that were not told yet; an open
     * first tells again the widgets in use, as a core tells the group it opens.
     */
    void tellEvents(int groupId, boolean opening) {
        JsonArray all = core.read(c -> CoreStandIn.array(CoreStandIn.group(c, groupId), "events").deepCopy());
        List<JsonObject> events = new ArrayList<>();
        GroupImpl group;
        synchronized (this) {
            group = groups.get(groupId);
            if (group == null || !opened.contains(groupId)) {
                return;
            }
            List<Long> at = told.computeIfAbsent(groupId, k -> new ArrayList<>());
            if (opening) {
                events.addAll(widgetsInUse(all, at));
            }
            for (int i = at.size(); i < all.size(); i++) {
                events.add(all.get(i).getAsJsonObject());
                at.add(SystemClock.elapsedRealtime());
            }
        }
        for (JsonObject e : events) {
            core.tellEvent(group, e);
        }
    }

    /**
     * The told events of the widgets in use: the timer's and the quiz's events from its last start
     * on, unless it was closed since; the start's countdown (its third argument) goes on from when
     * it was told.
     */
    private static List<JsonObject> widgetsInUse(JsonArray all, List<Long> at) {
        Map<String, Integer> since = new HashMap<>();
        for (int i = 0; i < at.size(); i++) {
            JsonObject e = all.get(i).getAsJsonObject();
            String widget = widget(e);
            String name = e.get("event").getAsString();
            if (widget != null && name.endsWith("Start")) {
                since.put(widget, i);
            } else if (widget != null && name.endsWith("Close")) {
                since.remove(widget);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < at.size(); i++) {
            JsonObject e = all.get(i).getAsJsonObject();
            Integer start = since.get(widget(e));
            if (start != null && i == start) {
                JsonArray args = e.getAsJsonArray("args");
                long left = args.get(2).getAsLong() - (SystemClock.elapsedRealtime() - at.get(i)) / 1000;
                args.set(2, new JsonPrimitive(Math.max(0, left)));
            }
            if (start != null && i >= start) {
                out.add(e);
            }
        }
        return out;
    }

    /** The widget an event of the new-widget module is of ("timer", "quiz"), or null. */
    private static String widget(JsonObject event) {
        String name = event.get("event").getAsString();
        return name.startsWith("onNewWidgetTimer") ? "timer" : name.startsWith("onNewWidgetQuiz") ? "quiz" : null;
    }

    /**
     * The open code for the user: 2 for a group the state lacks; a member, or anyone in a public
     * group, gets 0 (ALREADY_OPEN_GROUP when open); others IN_BLACK_LIST if on the group's
     * blacklist, else CHARGE_GROUP for a paid group, else NOT_PUBLIC_GROUP.
     */
    static int openCode(JsonObject group, int userId, boolean open) {
        GroupInfo info = group == null ? null : CoreStandIn.as(group.get("info"), GroupInfo.class);
        if (info == null) {
            return GroupCoreModuleErrors.GRP_NOT_EXIST;
        }
        if (member(group, userId) == null && info.getOpenType() != 0) {
            if (contains(CoreStandIn.array(group, "blacklist"), userId)) {
                return GroupCoreModuleErrors.IN_BLACK_LIST;
            }
            return info.getIsCharge() == 1 ? GroupCoreModuleErrors.CHARGE_GROUP : GroupCoreModuleErrors.NOT_PUBLIC_GROUP;
        }
        return open ? GroupCoreModuleErrors.ALREADY_OPEN_GROUP : GroupCoreModuleErrors.SUCCESS;
    }

    /** The group heads the user's recent groups ("recentGuestGroups": {userId: [groupId]}). */
    static Void recordVisit(JsonObject core, String userId, long groupId) {
        if (!core.has("recentGuestGroups")) {
            core.add("recentGuestGroups", new JsonObject());
        }
        JsonObject recent = core.getAsJsonObject("recentGuestGroups");
        JsonArray ids = new JsonArray();
        ids.add(groupId);
        for (JsonElement e : CoreStandIn.array(recent, userId)) {
            if (e.getAsLong() != groupId) {
                ids.add(e);
            }
        }
        recent.add(userId, ids);
        return null;
    }

    static UserInfo member(JsonObject group, int userId) {
        for (JsonElement m : CoreStandIn.array(group, "members")) {
            if (m.getAsJsonObject().get("userId").getAsInt() == userId) {
                return CoreStandIn.as(m, UserInfo.class);
            }
        }
        return null;
    }

    static boolean contains(JsonArray ids, long id) {
        for (JsonElement e : ids) {
            if (e.getAsLong() == id) {
                return true;
            }
        }
        return false;
    }

    final class GroupImpl extends Group {
        private final int id;
        private final ActivityImpl activity = new ActivityImpl(this);

        GroupImpl(int id) {
            this.id = id;
        }

        <T> T read(java.util.function.Function<JsonObject, T> f) {
            return core.read(c -> f.apply(CoreStandIn.group(c, id)));
        }

        @Override
        public long getGroupId() {
            return id;
        }

        @Override
        public GroupInfo getInfo() {
            return read(g -> g == null ? null : CoreStandIn.as(g.get("info"), GroupInfo.class));
        }

        @Override
        public GroupSelfInfo getSelfInfo() {
            int userId = core.userId();
            return read(g -> {
                if (g == null || !g.has("info")) {
                    return null;
                }
                JsonObject mute = CoreStandIn.obj(CoreStandIn.obj(g, "mutes"), String.valueOf(userId));
                GroupDiscussInfo discuss = null;
                JsonObject discussions = CoreStandIn.obj(g, "discussions");
                for (String did : discussions == null ? new HashSet<String>() : discussions.keySet()) {
                    for (JsonElement u : CoreStandIn.array(discussions.getAsJsonObject(did), "users")) {
                        if (u.getAsJsonObject().get("userId").getAsInt() == userId) {
                            discuss = new GroupDiscussInfo(true, Long.parseLong(did));
                        }
                    }
                }
                return new GroupSelfInfo(member(g, userId), CoreStandIn.as(mute, GroupSelfInfoMute.class), discuss);
            });
        }

        @Override
        public short activityState() {
            ActivityInfo info = activity.getInfo();
            return info == null ? 0 : info.getActivityState();
        }

        @Override
        public GroupActivity getActivity() {
            return activity;
        }

        @Override
        public void open(GroupOpenCallback callback) {
            int userId = core.userId();
            // Asked under the state's lock, after a new server's state has reset the open groups.
            boolean[] open = new boolean[1];
            Object[] answer = core.read(c -> {
                synchronized (GroupStandIn.this) {
                    open[0] = opened.contains(id);
                }
                boolean wasOpen = open[0];
                JsonObject g = CoreStandIn.group(c, id);
                return c == null ? null : new Object[] {openCode(g, userId, wasOpen),
                        g == null || !g.has("reason") ? null : new GroupOpenInfo(g.get("reason").getAsString())};
            });
            if (answer == null) {
                callback.invoke(8, 0, null);
                return;
            }
            int code = (Integer) answer[0];
            if (open[0]) {
                callback.invoke(7, code, null);
                return;
            }
            if (code != GroupCoreModuleErrors.SUCCESS) {
                callback.invoke(1, code, (GroupOpenInfo) answer[1]);
                return;
            }
            synchronized (GroupStandIn.this) {
                opened.add(id);
            }
            core.read(c -> recordVisit(c, String.valueOf(userId), id));
            callback.invoke(1, code, null);
            for (int step = 2; step <= 4; step++) {
                callback.invoke(step, 0, null);
            }
            CoreStandIn.onMain(() -> tellEvents(id, true));
        }

        @Override
        public void close() {
            synchronized (GroupStandIn.this) {
                opened.remove(id);
                if (active != null && active == id) {
                    active = null;
                }
            }
        }

        /** An open group becomes the active one: ALREADY when it was, NOT_OPEN_GROUP when closed. */
        @Override
        public void switchActive(GroupActiveCallback callback) {
            int status;
            synchronized (GroupStandIn.this) {
                if (!opened.contains(id)) {
                    status = GroupCoreModuleErrors.NOT_OPEN_GROUP;
                } else {
                    status = active != null && active == id ? GroupCoreModuleErrors.USER_ALREADY_IN_ACTIVE : GroupCoreModuleErrors.SUCCESS;
                    active = id;
                }
            }
            callback.invoke(status, status == GroupCoreModuleErrors.NOT_OPEN_GROUP ? "group not open" : "", activity.getInfo());
        }

        @Override
        public void getDiscussList(DiscussListCallback callback) {
            ArrayList<GroupDiscussListItem> list = new ArrayList<>();
            ArrayList<GroupInteractiveDiscussInfo> active = new ArrayList<>();
            discussions(list, active);
            callback.invoke(0, 0, list);
        }

        @Override
        public void getInteractiveDiscussList(InteractiveDiscussListCallback callback) {
            ArrayList<GroupDiscussListItem> list = new ArrayList<>();
            ArrayList<GroupInteractiveDiscussInfo> active = new ArrayList<>();
            discussions(list, active);
            callback.invoke(0, 0, active);
        }

        private void discussions(List<GroupDiscussListItem> list, List<GroupInteractiveDiscussInfo> active) {
            read(g -> {
                JsonObject discussions = CoreStandIn.obj(g, "discussions");
                for (String did : discussions == null ? new HashSet<String>() : discussions.keySet()) {
                    JsonObject d = discussions.getAsJsonObject(did);
                    JsonObject info = CoreStandIn.obj(d, "info");
                    if (info != null) list.add(new GroupDiscussListItem(Long.parseLong(did), info.get("name").getAsString(),
                            info.has("password") ? info.get("password").getAsString() : "",
                            info.has("verifyType") ? info.get("verifyType").getAsInt() : 0));
                    JsonObject activeInfo = CoreStandIn.obj(d, "activeInfo");
                    if (activeInfo != null) {
                        active.add(new GroupInteractiveDiscussInfo(Long.parseLong(did), activeInfo.get("activeType").getAsInt()));
                    }
                }
                return null;
            });
        }
    }

    final class ActivityImpl extends GroupActivity {
        private final GroupImpl group;

        ActivityImpl(GroupImpl group) {
            this.group = group;
        }

        @Override
        public ActivityInfo getInfo() {
            return group.read(g -> g == null ? null : CoreStandIn.as(g.get("activity"), ActivityInfo.class));
        }

        @Override
        public Keynote getKeynote() {
            return new Keynote() {
                @Override
                public void acceptUsePpt(KeynoteCallback callback) {
                    accept("ppt", callback);
                }

                @Override
                public void acceptUseWhiteboard(KeynoteCallback callback) {
                    accept("whiteBoard", callback);
                }
            };
        }

        /** Takes up the tool the user was invited to ("invites": {tool: [userIds]}). */
        private void accept(String tool, KeynoteCallback callback) {
            int userId = core.userId();
            Long ret = group.read(g -> {
                JsonObject activity = CoreStandIn.obj(g, "activity");
                if (activity == null || !contains(CoreStandIn.array(CoreStandIn.obj(g, "invites"), tool), userId)) {
                    return (long) GroupCoreModuleErrors.NOT_BE_INVITED;
                }
                if (!activity.has("userIds")) {
                    activity.add("userIds", new JsonObject());
                }
                activity.getAsJsonObject("userIds").addProperty(tool, userId);
                return KEYNOTE_ACCEPTED;
            });
            callback.invoke(0, ret);
        }

        /** Only the lecturer ends a break. */
        @Override
        public void stopRest(ActivityStopRestObserver observer) {
            int userId = core.userId();
            Integer ret = group.read(g -> {
                ActivityInfo info = CoreStandIn.as(CoreStandIn.obj(g, "activity"), ActivityInfo.class);
                if (info == null || info.getLecturer() == null || info.getLecturer().getUserId() != userId) {
                    return GroupCoreModuleErrors.NO_POWER;
                }
                JsonObject k12 = CoreStandIn.obj(CoreStandIn.obj(g, "activity"), "k12Info");
                if (k12 != null) {
                    k12.addProperty("havingRest", false);
                }
                return GroupCoreModuleErrors.SUCCESS;
            });
            observer.onResult(ret);
        }
    }

    /** The user's notices: "operations": {userId: [GroupOperationInfo]}, "operationsRead": {userId: id}. */
    private final GroupOperation operation = new GroupOperation() {
        @Override
        public void requestInfo(long lastOperationId, int pageSize, OperationInfoObserver observer) {
            String userId = String.valueOf(core.userId());
            ArrayList<GroupOperationInfo> page = core.read(c -> {
                if (c == null) {
                    return null;
                }
                List<GroupOperationInfo> all = CoreStandIn.list(CoreStandIn.array(CoreStandIn.obj(c, "operations"), userId), GroupOperationInfo.class);
                all.sort((a, b) -> Long.compare(b.getOperationId(), a.getOperationId()));
                ArrayList<GroupOperationInfo> out = new ArrayList<>();
                for (GroupOperationInfo info : all) {
                    if ((lastOperationId == 0 || info.getOperationId() < lastOperationId) && out.size() < pageSize) {
                        out.add(info);
                    }
                }
                return out;
            });
            observer.onInfo(page == null ? 1 : 0, page);
        }

        @Override
        public void requestInfoRead(long maxOperationId, OperationInfoReadObserver observer) {
            String userId = String.valueOf(core.userId());
            Integer ret = core.read(c -> {
                if (c == null) {
                    return 1;
                }
                if (!c.has("operationsRead")) {
                    c.add("operationsRead", new JsonObject());
                }
                c.getAsJsonObject("operationsRead").addProperty(userId, maxOperationId);
                return 0;
            });
            observer.onInfoRead(ret);
        }
    };
}
