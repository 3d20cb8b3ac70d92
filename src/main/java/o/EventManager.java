/*
 * Keeps two lists of notify actions, one for courseware (PPT) invites and one for whiteboard
 * invites, and sends a group-id notice to every action of one list. Adding and removing lock the
 * manager; each notify copies its list under the lock and calls the actions outside it, on the
 * caller's thread, so an action may add or remove actions during the call without changing the
 * current round.
 */
package o;

import com.quavivik.ralnotor.business.tgroup.object.TGroupInvitePptNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteWriteNotifyVo;
import com.quavivik.ralnotor.core.notify.BaseNotifyAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's invites to the user: to present the courseware (PPT) or to write on the
 * whiteboard. The core's notices (LiveCoreObserver) post them; the notify actions hear them.
 */
public final class EventManager {
    private final List<BaseNotifyAction<TGroupInvitePptNotifyVo>> pptListeners = new ArrayList<>();
    private final List<BaseNotifyAction<TGroupInviteWriteNotifyVo>> whiteboardListeners = new ArrayList<>();

    public synchronized void addPptListener(BaseNotifyAction<TGroupInvitePptNotifyVo> listener) {
        pptListeners.add(listener);
    }

    public synchronized void removePptListener(BaseNotifyAction<TGroupInvitePptNotifyVo> listener) {
        pptListeners.remove(listener);
    }

    public synchronized void addWhiteboardListener(BaseNotifyAction<TGroupInviteWriteNotifyVo> listener) {
        whiteboardListeners.add(listener);
    }

    public synchronized void removeWhiteboardListener(BaseNotifyAction<TGroupInviteWriteNotifyVo> listener) {
        whiteboardListeners.remove(listener);
    }

    public void notifyInvitePpt(long groupId) {
        // A new notice per call carries only the group id; every action of the round gets the same
        // instance.
        TGroupInvitePptNotifyVo vo = new TGroupInvitePptNotifyVo();
        vo.setGroupId(groupId);
        List<BaseNotifyAction<TGroupInvitePptNotifyVo>> all;
        synchronized (this) {
            all = new ArrayList<>(pptListeners);
        }
        for (BaseNotifyAction<TGroupInvitePptNotifyVo> l : all) {
            l.onNotify(vo);
        }
    }

    public void notifyInviteWrite(long groupId) {
        TGroupInviteWriteNotifyVo vo = new TGroupInviteWriteNotifyVo();
        vo.setGroupId(groupId);
        List<BaseNotifyAction<TGroupInviteWriteNotifyVo>> all;
        synchronized (this) {
            all = new ArrayList<>(whiteboardListeners);
        }
        // Actions are called in the order they were added; one added twice is called twice.
        for (BaseNotifyAction<TGroupInviteWriteNotifyVo> l : all) {
            l.onNotify(vo);
        }
    }
}
