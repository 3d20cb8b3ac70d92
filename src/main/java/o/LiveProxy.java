/*
 * Holds the live room's notification channels: java.util.Observable instances the room's views
 * observe, and one Registry per kind of core notice. Each Registry delivers a value only to
 * callbacks registered for its group. LiveCoreObserver reaches the package-private registries
 * directly and calls notify, while the room registers and unregisters through the public methods.
 * The proxy also keeps the id of the group whose live is current, which getUsableTime uses when it
 * is given 0.
 */
package o;

import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupPptNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBNotify;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAcceptInviteNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemainTimeVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemindStopLiveVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupSilentListNtfVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupTopToolNtfVO;
import com.quavivik.ralnotor.business.tgroup.object.TGroupVideoQueueNtfVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupVideoVisibleVo;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.model.business.GroupLiveUsableTimeVo;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;
import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.ActivityInfoLiveInfoUsableTime;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import common.Callback;
import common.LiveEvent2;

/**
 * The live room's notices from the core (LiveCoreObserver hands them here): the observables the
 * room observes and, by group, the callbacks it registers. Notices reach them on the caller's
 * thread.
 */
public final class LiveProxy {
    /**
     * Each observable is created once with the proxy and always returned by its getter, so
     * observers added at any time watch the same object that notices go to.
     */
    private final LiveEvent2 liveEventObservable = new LiveEvent2(20);
    private final GroupBlockObservable silenceObservable = new GroupBlockObservable();
    private final GroupPowerObservable controlObservable = new GroupPowerObservable();
    private final MicPositionObservable micStateObservable = new MicPositionObservable();
    private final RecordObservable micRequestObservable = new RecordObservable();
    private final ToggleObservable inviteStateObservable = new ToggleObservable();
    private final GroupRoomObservable roomStateObservable = new GroupRoomObservable();
    private final LiveStateObservable liveStateObservable = new LiveStateObservable();
    private final GroupSettingObservable drawStateObservable = new GroupSettingObservable();
    private final NotifyObservable whiteboardObservable = new NotifyObservable();
    private final MediaObservable videoStateObservable = new MediaObservable();
    private final GroupStatusObservable handUpObservable = new GroupStatusObservable();
    private final NotifyObservable inviteListObservable = new NotifyObservable();
    private final GroupChangeObservable detailObservable = new GroupChangeObservable();
    private final NoticeObservable liveNoticeObservable = new NoticeObservable();
    private final NotifyObservable observable = new NotifyObservable();

    /**
     * Package-private so that LiveCoreObserver can call notify on them; outside the package only
     * the register and unregister methods reach them.
     */
    final Registry<TGroupStopLiveNotifyInfo> stopLive = new Registry<>();
    final Registry<Long> activeUpdate = new Registry<>();
    final Registry<Long> activeSubject = new Registry<>();
    final Registry<Long> duration = new Registry<>();
    final Registry<GroupLiveInfoChangedVo> liveInfoChanged = new Registry<>();
    final Registry<FlowInfo> flowInfo = new Registry<>();
    final Registry<TGroupRemindStopLiveVo> remindStopLive = new Registry<>();
    final Registry<TGroupAcceptInviteNotifyVo> acceptInvite = new Registry<>();
    final Registry<ProtectionConfigVo> protectionConfig = new Registry<>();
    final Registry<TGroupRemainTimeVo> remainTime = new Registry<>();
    final Registry<TGroupTopToolNtfVO> topTool = new Registry<>();
    final Registry<TGroupVideoQueueNtfVo> videoQueue = new Registry<>();
    final Registry<TGroupSilentListNtfVo> silentList = new Registry<>();
    final Registry<Integer> activityState = new Registry<>();
    /**
     * Read and written only through the synchronized accessors, which getUsableTime also goes
     * through.
     */
    private Long currentLive;

    public LiveEvent2 getLiveEventObservable() {
        return liveEventObservable;
    }

    public Observable getSilenceObservable() {
        return silenceObservable;
    }

    public Observable getControlObservable() {
        return controlObservable;
    }

    public Observable getMicStateObservable() {
        return micStateObservable;
    }

    public Observable getMicRequestObservable() {
        return micRequestObservable;
    }

    public Observable getInviteStateObservable() {
        return inviteStateObservable;
    }

    public Observable getRoomStateObservable() {
        return roomStateObservable;
    }

    public Observable getLiveStateObservable() {
        return liveStateObservable;
    }

    public Observable getDrawStateObservable() {
        return drawStateObservable;
    }

    public Observable getWhiteboardObservable() {
        return whiteboardObservable;
    }

    public Observable getVideoStateObservable() {
        return videoStateObservable;
    }

    public Observable getHandUpObservable() {
        return handUpObservable;
    }

    public Observable getInviteListObservable() {
        return inviteListObservable;
    }

    public Observable getDetailObservable() {
        return detailObservable;
    }

    public Observable getLiveNoticeObservable() {
        return liveNoticeObservable;
    }

    public Observable getObservable() {
        return observable;
    }

    public void registerStopLiveCallback(long groupId, Callback<TGroupStopLiveNotifyInfo> callback) {
        stopLive.register(groupId, callback);
    }

    public void unregisterStopLiveCallback(long groupId, Callback<TGroupStopLiveNotifyInfo> callback) {
        // The groupId argument is not used; the callback is removed from whatever group it was
        // registered under.
        stopLive.unregister(callback);
    }

    public void registerActiveUpdateCallback(long groupId, Callback<Long> callback) {
        activeUpdate.register(groupId, callback);
    }

    public void unregisterActiveUpdateCallback(long groupId) {
        // Removes every active-update callback of the group, not just one registrant's, so other
        // listeners of the same group stop hearing too.
        activeUpdate.unregister(groupId);
    }

    public void registerActiveSubjectCallback(long groupId, Callback<Long> callback) {
        activeSubject.register(groupId, callback);
    }

    public void unregisterActiveSubjectCallback(long groupId, Callback<Long> callback) {
        // As with stop-live, removal is by callback alone and groupId is ignored.
        activeSubject.unregister(callback);
    }

    public void registerDurationCallback(long groupId, Callback<Long> callback) {
        duration.register(groupId, callback);
    }

    public void unregisterDurationCallback(Callback<Long> callback) {
        duration.unregister(callback);
    }

    public void registerLiveInfoChangedCallback(long groupId, Callback<GroupLiveInfoChangedVo> callback) {
        liveInfoChanged.register(groupId, callback);
    }

    public void unregisterLiveInfoChangedCallback(Callback<GroupLiveInfoChangedVo> callback) {
        liveInfoChanged.unregister(callback);
    }

    public void registerFlowInfoCallback(long groupId, Callback<FlowInfo> callback) {
        flowInfo.register(groupId, callback);
    }

    public void unregisterFlowInfoCallback(Callback<FlowInfo> callback) {
        flowInfo.unregister(callback);
    }

    public void registerRemindStopLiveCallback(long groupId, Callback<TGroupRemindStopLiveVo> callback) {
        remindStopLive.register(groupId, callback);
    }

    public void unregisterRemindStopLiveCallback(Callback<TGroupRemindStopLiveVo> callback) {
        remindStopLive.unregister(callback);
    }

    public void registerAcceptInviteCallback(long groupId, Callback<TGroupAcceptInviteNotifyVo> callback) {
        acceptInvite.register(groupId, callback);
    }

    public void unregisterAcceptInviteCallback(Callback<TGroupAcceptInviteNotifyVo> callback) {
        acceptInvite.unregister(callback);
    }

    public void registerProtectionConfigCallback(long groupId, Callback<ProtectionConfigVo> callback) {
        protectionConfig.register(groupId, callback);
    }

    public void unregisterProtectionConfigCallback(long groupId) {
        // Drops all protection-config callbacks of the group at once.
        protectionConfig.unregister(groupId);
    }

    public void registerRemainTimeCallback(long groupId, Callback<TGroupRemainTimeVo> callback) {
        remainTime.register(groupId, callback);
    }

    public void unregisterRemainTimeCallback(Callback<TGroupRemainTimeVo> callback) {
        remainTime.unregister(callback);
    }

    public void registerTopToolCallback(long groupId, Callback<TGroupTopToolNtfVO> callback) {
        topTool.register(groupId, callback);
    }

    public void unregisterTopToolCallback(Callback<TGroupTopToolNtfVO> callback) {
        topTool.unregister(callback);
    }

    /** The tool the teacher put on top of the group's room (the core's notice). */
    public void notifyTopTool(TGroupTopToolNtfVO vo) {
        // Routed by the group id inside the object, so the caller must have set it.
        topTool.notify(vo.getGroupId(), vo);
    }

    public void registerVideoQueueCallback(long groupId, Callback<TGroupVideoQueueNtfVo> callback) {
        videoQueue.register(groupId, callback);
    }

    public void unregisterVideoQueueCallback(Callback<TGroupVideoQueueNtfVo> callback) {
        videoQueue.unregister(callback);
    }

    public void registerSilentListCallback(long groupId, Callback<TGroupSilentListNtfVo> callback) {
        silentList.register(groupId, callback);
    }

    public void unregisterSilentListCallback(Callback<TGroupSilentListNtfVo> callback) {
        silentList.unregister(callback);
    }

    public void registerActivityStateCallback(long groupId, Callback<Integer> callback) {
        activityState.register(groupId, callback);
    }

    public void unregisterActivityStateCallback(long groupId) {
        // Drops every activity-state callback of the group.
        activityState.unregister(groupId);
    }

    /** The group whose live plays (null for none). */
    public synchronized void setCurrentLive(Long groupId) {
        currentLive = groupId;
    }

    public synchronized Long getCurrentLive() {
        return currentLive;
    }

    /** The user opened the own camera in the group's live: the other parts hear it as a video change. */
    public void onLocalVideoOpened(int groupId) {
        // The int id is widened and boxed as a Long, so observers receive a Long, not an Integer.
        videoStateObservable.notifyObservers((long) groupId);
    }

    /** The courseware of the group paused or resumed for the room's other parts. */
    public void notifyPpt(long groupId, TGroupPptNotify notify) {
        // The group id is written into the caller's object before observers see it. PPT and
        // whiteboard notices go to the same observable, so its observers receive both kinds of
        // object.
        notify.setGroupId(groupId);
        whiteboardObservable.notifyObservers(notify);
    }

    public void notifyWhiteboard(long groupId, TGroupWBNotify notify) {
        notify.setGroupId(groupId);
        whiteboardObservable.notifyObservers(notify);
    }

    /** Whether the videos show over the course: told to the video views. */
    public void notifyVideoVisible(TGroupVideoVisibleVo vo) {
        // Nothing is kept here; the value goes straight to the TGroupProxy held by the factory.
        ProxyFactory.getInstance().getTGroupProxy().notifyVideoVisible(vo);
    }

    /** The lecturer's usable live time of the group's live (groupId 0: the current one). */
    public void getUsableTime(long groupId, o.Callback<GroupLiveUsableTimeVo> callback) {
        // 0 stands for the current live, and when no live is current the result is null. For
        // example, groupId 0 with current live 42 looks up group 42 in the cache.
        Long id = groupId == 0 ? getCurrentLive() : Long.valueOf(groupId);
        ActivityInfo info = id == null ? null : GroupCacheManager.getActivityInfo(id);
        // A missing cache entry, live info or usable time each gives null.
        ActivityInfoLiveInfoUsableTime usable = info == null || info.getLiveInfo() == null ? null
                : info.getLiveInfo().getUsableTime();
        // The callback is called exactly once, synchronously on the caller's thread, with either
        // null or the available and remaining times.
        callback.onResult(usable == null ? null
                : new GroupLiveUsableTimeVo(usable.getAvailableTime(), usable.getRemainingAvailableTime()));
    }

    /** The callbacks of one kind of notice, by group. */
    static final class Registry<T> {
        /**
         * Maps each callback to one group. Registering a callback again replaces its group, and
         * the LinkedHashMap keeps first-insertion order, which is the order in which notify calls
         * the callbacks.
         */
        private final Map<Callback<T>, Long> callbacks = new LinkedHashMap<>();

        synchronized void register(long groupId, Callback<T> callback) {
            // A null callback is dropped rather than stored.
            if (callback != null) {
                callbacks.put(callback, groupId);
            }
        }

        synchronized void unregister(Callback<T> callback) {
            // Removes the callback wherever it was registered; an unknown callback changes
            // nothing.
            callbacks.remove(callback);
        }

        synchronized void unregister(long groupId) {
            // Removing through the values view deletes whole entries. The Long value is unboxed,
            // so ids are compared by number.
            callbacks.values().removeIf(id -> id == groupId);
        }

        /** Tells the group's callbacks. */
        void notify(long groupId, T value) {
            // Matching callbacks are copied under the lock and called after it is released. A
            // callback may therefore register or unregister on this registry without a
            // ConcurrentModificationException, and a slow callback does not hold up registration.
            List<Callback<T>> all = new ArrayList<>();
            synchronized (this) {
                for (Map.Entry<Callback<T>, Long> e : callbacks.entrySet()) {
                    // The Long is unboxed for this comparison, so equal ids match even when they
                    // are different objects.
                    if (e.getValue() == groupId) {
                        all.add(e.getKey());
                    }
                }
            }
            for (Callback<T> c : all) {
                // A callback unregistered after the copy was taken is still called for this
                // notice.
                c.onCallback(value);
            }
        }
    }
}
