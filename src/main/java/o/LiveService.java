/*
 * Holds the live room's shared listener state. It keeps three java.util.Observable subclasses that
 * the room observes, several LiveProxy.Registry instances keyed by group for group, status, count,
 * whiteboard, operator-state and rest notices, and two plain callback lists for mic and video
 * invites that are not tied to a group. The register and unregister methods only forward to these
 * holders. The registries and lists are package-private, so code in package o can dispatch into
 * them. The invite lists are guarded by this object's monitor and dispatched from a snapshot.
 */
package o;

import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.RestNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import common.Callback;

/**
 * The live's mic, hand-up and member lists (observables the room observes) and the notices of a
 * group's live, by group (LiveCoreObserver hands the core's notices here).
 */
public final class LiveService {
    /**
     * These fields are final and created once, so every observer added through the getters below
     * shares the same instance for the life of this service.
     */
    private final GroupUnreadObservable micObservable = new GroupUnreadObservable();
    private final UserKickObservable handUpObservable = new UserKickObservable();
    private final GroupMemberObservable memberObservable = new GroupMemberObservable();
    /**
     * The group id is given at register time, and the Registry decides which group's observers a
     * notice reaches.
     */
    final LiveProxy.Registry<GroupNotifyInfo> groupNotify = new LiveProxy.Registry<>();
    final LiveProxy.Registry<GroupNotifyInfo> groupStatusNotify = new LiveProxy.Registry<>();
    final LiveProxy.Registry<Integer> countNotify = new LiveProxy.Registry<>();
    final LiveProxy.Registry<TGroupWBAuthorizeNotify> wbCancelNotify = new LiveProxy.Registry<>();
    final LiveProxy.Registry<TGroupWBAuthorizeNotify> wbAuthorize = new LiveProxy.Registry<>();
    final LiveProxy.Registry<LiveOperatorStateVo> operatorState = new LiveProxy.Registry<>();
    final LiveProxy.Registry<RestNotifyInfo> rest = new LiveProxy.Registry<>();
    /**
     * These are plain lists rather than registries, because invite callbacks hear invites of any
     * group. All access to them in this class holds this object's lock.
     */
    final List<Callback<TGroupInviteMicNotifyVo>> inviteMic = new ArrayList<>();
    final List<Callback<TGroupInviteVideoNotifyVo>> inviteVideo = new ArrayList<>();

    /** Tells the mic's preview mode (an int). */
    public Observable getMicObservable() {
        return micObservable;
    }

    /** Tells the group a user was put out of (a long). */
    public Observable getHandUpObservable() {
        return handUpObservable;
    }

    /** Tells the group whose members changed (an int). */
    public Observable getMemberObservable() {
        return memberObservable;
    }

    public void registerGroupNotify(long groupId, NotifyObserver<GroupNotifyInfo> observer) {
        groupNotify.register(groupId, observer);
    }

    /**
     * groupId is not passed on: the Registry's unregister receives only the observer, so callers
     * must pass the same instance they registered. The other unregister methods below that take a
     * groupId behave the same way.
     */
    public void unregisterGroupNotify(long groupId, NotifyObserver<GroupNotifyInfo> observer) {
        groupNotify.unregister(observer);
    }

    public void registerGroupStatusNotify(long groupId, NotifyObserver<GroupNotifyInfo> observer) {
        groupStatusNotify.register(groupId, observer);
    }

    public void unregisterGroupStatusNotify(long groupId, NotifyObserver<GroupNotifyInfo> observer) {
        groupStatusNotify.unregister(observer);
    }

    /** The group's online count. */
    public void registerCountNotify(long groupId, NotifyObserver<Integer> observer) {
        countNotify.register(groupId, observer);
    }

    /**
     * Unlike registerCountNotify, this takes no groupId, so removal goes by the observer alone.
     */
    public void unregisterCountNotify(NotifyObserver<Integer> observer) {
        countNotify.unregister(observer);
    }

    public void registerWBAuthorizeNotify(long groupId, Callback<TGroupWBAuthorizeNotify> callback) {
        wbAuthorize.register(groupId, callback);
    }

    public void unregisterWBAuthorizeNotify(long groupId, Callback<TGroupWBAuthorizeNotify> callback) {
        wbAuthorize.unregister(callback);
    }

    public void registerWBCancelNotify(long groupId, NotifyObserver<TGroupWBAuthorizeNotify> observer) {
        wbCancelNotify.register(groupId, observer);
    }

    public void unregisterWBCancelNotify(long groupId, NotifyObserver<TGroupWBAuthorizeNotify> observer) {
        wbCancelNotify.unregister(observer);
    }

    public void registerOperatorStateNotify(long groupId, Callback<LiveOperatorStateVo> callback) {
        operatorState.register(groupId, callback);
    }

    public void unregisterOperatorStateNotify(Callback<LiveOperatorStateVo> callback) {
        operatorState.unregister(callback);
    }

    public void registerRestNotify(long groupId, Callback<RestNotifyInfo> callback) {
        rest.register(groupId, callback);
    }

    public void unregisterRestNotify(Callback<RestNotifyInfo> callback) {
        rest.unregister(callback);
    }

    /** The teacher's invites to the user to take the mic, of any group. */
    public synchronized void registerInviteMicNotify(Callback<TGroupInviteMicNotifyVo> callback) {
        // ArrayList keeps duplicates, so a callback registered twice runs twice per notice, and
        // one unregister call removes only one copy.
        inviteMic.add(callback);
    }

    public synchronized void unregisterInviteMicNotify(Callback<TGroupInviteMicNotifyVo> callback) {
        inviteMic.remove(callback);
    }

    public synchronized void registerInviteVideoNotify(Callback<TGroupInviteVideoNotifyVo> callback) {
        inviteVideo.add(callback);
    }

    public synchronized void unregisterInviteVideoNotify(Callback<TGroupInviteVideoNotifyVo> callback) {
        inviteVideo.remove(callback);
    }

    /** Tells the invite callbacks. */
    void notifyInviteMic(TGroupInviteMicNotifyVo vo) {
        List<Callback<TGroupInviteMicNotifyVo>> all;
        synchronized (this) {
            // The snapshot is taken under the lock so the callbacks run without holding it. A
            // callback that unregisters itself during dispatch changes the list, not this copy.
            // Callbacks added meanwhile are first called on the next notice.
            all = new ArrayList<>(inviteMic);
        }
        for (Callback<TGroupInviteMicNotifyVo> c : all) {
            c.onCallback(vo);
        }
    }
}
