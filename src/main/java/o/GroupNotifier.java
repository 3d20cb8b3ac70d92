/*
 * Routes group events to the pages that listen for them. Per-group events keep lists of group id
 * and callback entries, guarded by this object's lock. A notify copies the matching callbacks
 * under the lock and then calls them outside it. Events for all groups go through observables this
 * object owns, except the program observable, which each call fetches from the notify center.
 */
package o;

import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The group events pages listen to: per group (member count, live start and stop, closing,
 * unread cleared) and for all groups (unread, powers, dismissal, status, programs, kicks).
 */
public final class GroupNotifier {
    private final List<Entry<Integer>> memberCount = new ArrayList<>();
    private final List<Entry<Long>> liveStart = new ArrayList<>();
    private final List<Entry<TGroupStopLiveNotifyInfo>> liveStop = new ArrayList<>();
    private final List<Entry<GroupNotifyInfo>> groupClose = new ArrayList<>();
    private final List<Entry<GroupNotifyInfo>> clearUnread = new ArrayList<>();
    private final GroupUnreadObservable unread = new GroupUnreadObservable();
    private final GroupPowerObservable power = new GroupPowerObservable();
    private final GroupDismissObservable dismiss = new GroupDismissObservable();
    private final GroupStatusObservable status = new GroupStatusObservable();
    private final UserKickObservable kick = new UserKickObservable();

    /**
     * Adding the same callback twice for a group keeps two entries, so it is called twice per
     * event.
     */
    public synchronized void addMemberCountCallback(long groupId, Callback<Integer> callback) {
        memberCount.add(new Entry<>(groupId, callback));
    }

    public synchronized void removeMemberCountCallback(Callback<Integer> callback) {
        // Member-count and live-start removal pass -1, which drops the callback for every group it
        // was added under. The other removers drop it only for the given group.
        remove(memberCount, -1, callback);
    }

    public synchronized void addLiveStartCallback(long groupId, Callback<Long> callback) {
        liveStart.add(new Entry<>(groupId, callback));
    }

    public synchronized void removeLiveStartCallback(Callback<Long> callback) {
        remove(liveStart, -1, callback);
    }

    public synchronized void addLiveStopCallback(long groupId, Callback<TGroupStopLiveNotifyInfo> callback) {
        liveStop.add(new Entry<>(groupId, callback));
    }

    public synchronized void removeLiveStopCallback(long groupId, Callback<TGroupStopLiveNotifyInfo> callback) {
        remove(liveStop, groupId, callback);
    }

    public synchronized void addGroupCloseCallback(long groupId, Callback<GroupNotifyInfo> callback) {
        groupClose.add(new Entry<>(groupId, callback));
    }

    public synchronized void removeGroupCloseCallback(long groupId, Callback<GroupNotifyInfo> callback) {
        remove(groupClose, groupId, callback);
    }

    public synchronized void addClearUnreadCallback(long groupId, Callback<GroupNotifyInfo> callback) {
        clearUnread.add(new Entry<>(groupId, callback));
    }

    public synchronized void removeClearUnreadCallback(long groupId, Callback<GroupNotifyInfo> callback) {
        remove(clearUnread, groupId, callback);
    }

    /** The group's live started: its listeners hear the group's id. */
    public void notifyLiveStart(long groupId) {
        // callbacks returns a copy, so this loop runs unlocked and a callback may register or
        // unregister without a ConcurrentModificationException. A callback added during the loop
        // waits for the next event.
        for (Callback<Long> callback : callbacks(liveStart, groupId)) {
            callback.onResult(groupId);
        }
    }

    /** The group's live stopped. */
    public void notifyLiveStop(TGroupStopLiveNotifyInfo info) {
        // The group id inside info picks the listeners, so a null info throws
        // NullPointerException.
        for (Callback<TGroupStopLiveNotifyInfo> callback : callbacks(liveStop, info.getGroupId())) {
            callback.onResult(info);
        }
    }

    /** The group's member count changed. */
    public void notifyMemberCount(long groupId, int count) {
        for (Callback<Integer> callback : callbacks(memberCount, groupId)) {
            callback.onResult(count);
        }
    }

    /** The group was closed. */
    public void notifyGroupClose(GroupNotifyInfo info) {
        for (Callback<GroupNotifyInfo> callback : callbacks(groupClose, info.getGroupId())) {
            callback.onResult(info);
        }
    }

    /** The group's unread messages were cleared. */
    public void notifyClearUnread(GroupNotifyInfo info) {
        for (Callback<GroupNotifyInfo> callback : callbacks(clearUnread, info.getGroupId())) {
            callback.onResult(info);
        }
    }

    public GroupUnreadObservable unreadObservable() {
        return unread;
    }

    public GroupPowerObservable powerObservable() {
        return power;
    }

    public GroupDismissObservable dismissObservable() {
        return dismiss;
    }

    public GroupStatusObservable statusObservable() {
        return status;
    }

    /**
     * Each call asks the notify center for this observable rather than holding it here.
     */
    public ProgramNotifyObservable programObservable() {
        return ProxyFactory.getInstance().getNotifyCenter().getProgramNotifyObservable();
    }

    public UserKickObservable kickObservable() {
        return kick;
    }

    /**
     * Matches by group id only, keeping the order of adding. For example, entries (5,a), (6,b),
     * (5,c) with id 5 give [a, c].
     */
    private synchronized <T> List<Callback<T>> callbacks(List<Entry<T>> entries, long groupId) {
        List<Callback<T>> out = new ArrayList<>();
        for (Entry<T> entry : entries) {
            if (entry.groupId == groupId) {
                out.add(entry.callback);
            }
        }
        return out;
    }

    /** Removes the callback's entries; for any group when groupId is -1. */
    private static <T> void remove(List<Entry<T>> entries, long groupId, Callback<T> callback) {
        // Walking from the end means removing index i never shifts an index still to be checked.
        // For example, [a, a, b] without a removes index 1, then index 0. Callbacks are compared
        // by identity, and the callers hold the lock.
        for (int i = entries.size() - 1; i >= 0; i--) {
            Entry<T> entry = entries.get(i);
            if (entry.callback == callback && (groupId == -1 || entry.groupId == groupId)) {
                entries.remove(i);
            }
        }
    }

    /**
     * An entry never changes after creation, so a callback registered for two groups has two
     * entries.
     */
    private static final class Entry<T> {
        final long groupId;
        final Callback<T> callback;

        Entry(long groupId, Callback<T> callback) {
            this.groupId = groupId;
            this.callback = callback;
        }
    }
}
