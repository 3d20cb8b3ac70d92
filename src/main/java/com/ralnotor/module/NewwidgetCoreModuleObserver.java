/*
 * Callback contract for timer and quiz widget events; subclasses implement all eight abstract
 * methods, and each one ends with the channel_id it applies to. Timer and quiz each have start,
 * stop and close callbacks carrying a time_stamp and the affected user list, and quiz adds commit
 * and commit-stat callbacks.
 */
package com.ralnotor.module;

import com.ralnotor.module.newwidget.GroupNewWidgetQuizSelectedStatItem;
import com.ralnotor.module.newwidget.GroupNewWidgetUserInfo;

import java.util.ArrayList;

/** 新组件观察者 */
public abstract class NewwidgetCoreModuleObserver {
    public abstract void onNewWidgetTimerStart(long time_stamp, int usage_time, int countdown_time, ArrayList<GroupNewWidgetUserInfo> userlist, int channel_id);

    public abstract void onNewWidgetTimerStop(long time_stamp, ArrayList<GroupNewWidgetUserInfo> userlist, int channel_id);

    public abstract void onNewWidgetTimerClose(long time_stamp, ArrayList<GroupNewWidgetUserInfo> userlist, int channel_id);

    public abstract void onNewWidgetQuizStart(long time_stamp, int usage_time, int countdown_time, int answer_mode, int status, ArrayList<GroupNewWidgetUserInfo> userlist, int channel_id);

    public abstract void onNewWidgetQuizCommit(long time_stamp, int answer_id, int is_right, ArrayList<GroupNewWidgetUserInfo> userlist, int channel_id);

    public abstract void onNewWidgetQuizStop(long time_stamp, ArrayList<GroupNewWidgetUserInfo> userlist, int channel_id);

    public abstract void onNewWidgetQuizClose(long time_stamp, ArrayList<GroupNewWidgetUserInfo> userlist, int channel_id);

    /**
     * This is the only callback with neither a time_stamp nor a user list; it delivers is_right,
     * count and the per-item stat_items.
     */
    public abstract void onNewWidgetQuizCommitStat(int is_right, int count, ArrayList<GroupNewWidgetQuizSelectedStatItem> stat_items, int channel_id);
}
