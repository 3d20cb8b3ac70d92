/*
 * The new-widget module of the native core's stand-in (see CoreStandIn): a group's live tools
 * ("widgets": {"using": [widgetType], "timer": {"id", "startTime", "duration", "status"},
 * "quiz": {"id", "startTime", "duration", "answerMode", "status", "commits":
 * [{"userId", "selectedOption", "usedTime"}]}}), a quiz answer kept in its commits.
 */
package stub.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnotor.module.NewwidgetCoreModule;
import com.ralnotor.module.NewwidgetCoreModuleObserver;
import com.ralnotor.module.group.UserInfo;
import com.ralnotor.module.newwidget.GroupNewWidget;
import com.ralnotor.module.newwidget.GroupNewWidgetCommitCallback;
import com.ralnotor.module.newwidget.GroupNewWidgetCommitDetailCallback;
import com.ralnotor.module.newwidget.GroupNewWidgetQuizInfoCallback;
import com.ralnotor.module.newwidget.GroupNewWidgetQuizSelectedUserItem;
import com.ralnotor.module.newwidget.GroupNewWidgetTimerInfoCallback;
import com.ralnotor.module.newwidget.GroupNewWidgetUserInfo;
import com.ralnotor.module.newwidget.GroupNewWidgetUsingCallback;
import com.ralnotor.module.newwidget.GroupUsingNewWidgetItem;
import com.ralnotor.module.newwidget.NewwidgetCoreModuleErrors;

import java.util.ArrayList;
import java.util.function.Function;

final class WidgetStandIn extends NewwidgetCoreModule {
    private final CoreStandIn core;
    final CoreStandIn.Observers<NewwidgetCoreModuleObserver> observers = new CoreStandIn.Observers<>();

    WidgetStandIn(CoreStandIn core) {
        this.core = core;
    }

    @Override
    public GroupNewWidget getNewwidgetById(int groupid) {
        return new WidgetImpl(groupid);
    }

    @Override
    public int addObserver(NewwidgetCoreModuleObserver observer) {
        return observers.add(observer);
    }

    @Override
    public void removeObserver(int observer_id) {
        observers.remove(observer_id);
    }

    @Override
    public void removeAllObservers() {
        observers.clear();
    }

    final class WidgetImpl extends GroupNewWidget {
        private final int groupId;

        WidgetImpl(int groupId) {
            this.groupId = groupId;
        }

        <T> T read(Function<JsonObject, T> f) {
            return core.read(c -> f.apply(CoreStandIn.obj(CoreStandIn.group(c, groupId), "widgets")));
        }

        private JsonObject copy(JsonObject o) {
            return o == null ? null : o.deepCopy();
        }

        private int getInt(JsonObject o, String key) {
            return o != null && o.has(key) ? o.get(key).getAsInt() : 0;
        }

        /** The users of the widget's state as GroupNewWidgetUserInfo, from the group's members. */
        private ArrayList<GroupNewWidgetUserInfo> users(JsonArray ids) {
            ArrayList<GroupNewWidgetUserInfo> out = new ArrayList<>();
            for (JsonElement id : ids) {
                UserInfo m = core.read(c -> GroupStandIn.member(CoreStandIn.group(c, groupId), id.getAsInt()));
                out.add(m == null ? new GroupNewWidgetUserInfo(id.getAsLong(), "", "", "", 0, new ArrayList<>())
                        : new GroupNewWidgetUserInfo(id.getAsLong(), m.getAccount(), m.getNick(), m.getGnick(), m.getIdentity(), new ArrayList<>()));
            }
            return out;
        }

        @Override
        public void requestNewWidgetUsing(GroupNewWidgetUsingCallback listener) {
            ArrayList<GroupUsingNewWidgetItem> items = new ArrayList<>();
            for (JsonElement type : read(w -> CoreStandIn.array(w, "using").deepCopy())) {
                items.add(new GroupUsingNewWidgetItem(type.getAsInt()));
            }
            listener.invoke(NewwidgetCoreModuleErrors.SUCCESS, groupId, items);
        }

        @Override
        public void requestNewWidgetTimerInfo(GroupNewWidgetTimerInfoCallback listener) {
            JsonObject t = read(w -> copy(CoreStandIn.obj(w, "timer")));
            if (t == null) {
                listener.invoke(NewwidgetCoreModuleErrors.WIDGET_NOT_USING, 0, 0, 0, 0, new ArrayList<>());
                return;
            }
            listener.invoke(NewwidgetCoreModuleErrors.SUCCESS, t.get("id").getAsLong(), t.get("startTime").getAsLong(),
                    getInt(t, "duration"), getInt(t, "status"), users(CoreStandIn.array(t, "userIds")));
        }

        @Override
        public void requestNewWidgetQuizInfo(GroupNewWidgetQuizInfoCallback listener) {
            JsonObject q = read(w -> copy(CoreStandIn.obj(w, "quiz")));
            if (q == null) {
                listener.invoke(NewwidgetCoreModuleErrors.WIDGET_NOT_USING, 0, 0, 0, 0, 0, new ArrayList<>());
                return;
            }
            listener.invoke(NewwidgetCoreModuleErrors.SUCCESS, q.get("id").getAsLong(), q.get("startTime").getAsLong(),
                    getInt(q, "duration"), getInt(q, "answerMode"), getInt(q, "status"), users(CoreStandIn.array(q, "userIds")));
        }

        /** Keeps the user's answer (question_id carries the option picked), once per user. */
        @Override
        public void requestNewWidgetQuizCommit(GroupNewWidgetCommitCallback listener, int question_id) {
            int userId = core.userId();
            long[] answer = read(w -> {
                JsonObject q = CoreStandIn.obj(w, "quiz");
                if (q == null) {
                    return new long[] {NewwidgetCoreModuleErrors.WIDGET_NOT_USING, 0};
                }
                if (!q.has("commits")) {
                    q.add("commits", new JsonArray());
                }
                JsonArray commits = q.getAsJsonArray("commits");
                for (JsonElement c : commits) {
                    if (c.getAsJsonObject().get("userId").getAsInt() == userId) {
                        return new long[] {NewwidgetCoreModuleErrors.ALREADY_COMMITTED, q.get("id").getAsLong()};
                    }
                }
                JsonObject commit = new JsonObject();
                commit.addProperty("userId", userId);
                commit.addProperty("selectedOption", question_id);
                commit.addProperty("usedTime", (int) (System.currentTimeMillis() / 1000 - q.get("startTime").getAsLong()));
                commits.add(commit);
                return new long[] {NewwidgetCoreModuleErrors.SUCCESS, q.get("id").getAsLong()};
            });
            listener.invoke((int) answer[0], answer[1]);
        }

        @Override
        public void requestNewWidgetQuizCommitDetail(GroupNewWidgetCommitDetailCallback listener) {
            JsonObject q = read(w -> copy(CoreStandIn.obj(w, "quiz")));
            ArrayList<GroupNewWidgetQuizSelectedUserItem> items = new ArrayList<>();
            if (q == null) {
                listener.invoke(NewwidgetCoreModuleErrors.WIDGET_NOT_USING, 0, items);
                return;
            }
            for (JsonElement c : CoreStandIn.array(q, "commits")) {
                JsonObject commit = c.getAsJsonObject();
                JsonArray id = new JsonArray();
                id.add(commit.get("userId"));
                items.add(new GroupNewWidgetQuizSelectedUserItem(commit.get("userId").getAsLong(),
                        getInt(commit, "selectedOption"), getInt(commit, "usedTime"), users(id).get(0)));
            }
            listener.invoke(NewwidgetCoreModuleErrors.SUCCESS, q.get("id").getAsLong(), items);
        }
    }
}
