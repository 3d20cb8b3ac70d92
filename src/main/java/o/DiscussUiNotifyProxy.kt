/*
 * Routes one open discussion's events to the room's observers. A screen registers an observer per
 * discussion id on each of six channels, with one observer per id and channel. The matching notify
 * method then reaches only that id's observer, and does nothing when none is registered.
 * Discussion-wide notices go instead to every observer in a list, in the order they were added.
 * The maps hold their observers until they are removed by id.
 */
package o

import com.quavivik.ralnotor.business.logic.`object`.MediaInfo
import common.DiscussNotify
import common.LiveEvent2

/**
 * Tells an open discussion room of its discussion's events (DiscussCoreObserver hears them from
 * the core): observers are kept by discussion id.
 */
class DiscussUiNotifyProxy {
    /** 26: a message was refused for its words. */
    val notifyObservable = LiveEvent2(26)
    /** 27: the account left (true) or was taken over and signed in again (false). */
    val stateObservable = LiveEvent2(27)
    /** 28: the user has to leave the room. */
    val exitObservable = LiveEvent2(28)

    /**
     * Each map holds at most one observer per discussion id, and registering again for an id
     * replaces the earlier one.
     */
    private val dismiss = HashMap<Long, NotifyObserver<Boolean>>()
    private val info = HashMap<Long, NotifyObserver<Boolean>>()
    private val count = HashMap<Long, NotifyObserver<Int>>()
    private val media = HashMap<Long, NotifyObserver<MediaInfo>>()
    private val refresh = HashMap<Long, NotifyObserver<Boolean>>()
    private val finishDelay = HashMap<Long, NotifyObserver<Boolean>>()
    private val discussObservers = ArrayList<NotifyObserver<DiscussNotify>>()

    /**
     * put answers the observer it replaced, or null, and remove answers the one it removed.
     */
    fun observeDismiss(discussId: Long, observer: NotifyObserver<Boolean>) = dismiss.put(discussId, observer)
    fun removeDismissObserver(discussId: Long) = dismiss.remove(discussId)
    fun observeInfo(discussId: Long, observer: NotifyObserver<Boolean>) = info.put(discussId, observer)
    fun removeInfoObserver(discussId: Long) = info.remove(discussId)
    fun observeMemberCount(discussId: Long, observer: NotifyObserver<Int>) = count.put(discussId, observer)
    fun removeMemberCountObserver(discussId: Long) = count.remove(discussId)
    fun observeMediaInfo(discussId: Long, observer: NotifyObserver<MediaInfo>) = media.put(discussId, observer)
    fun removeMediaInfoObserver(discussId: Long) = media.remove(discussId)
    fun observeRefresh(discussId: Long, observer: NotifyObserver<Boolean>) = refresh.put(discussId, observer)
    fun removeRefreshObserver(discussId: Long) = refresh.remove(discussId)
    fun observeFinishDelay(discussId: Long, observer: NotifyObserver<Boolean>) = finishDelay.put(discussId, observer)
    fun removeFinishDelayObserver(discussId: Long) = finishDelay.remove(discussId)

    fun addDiscussObserver(observer: NotifyObserver<DiscussNotify>) {
        // Skips an observer already in the list (by equals), so each observer is told a notice
        // once.
        if (!discussObservers.contains(observer)) discussObservers.add(observer)
    }

    fun removeDiscussObserver(observer: NotifyObserver<DiscussNotify>) = discussObservers.remove(observer)

    fun notifyDismiss(discussId: Long) {
        dismiss[discussId]?.onNotify(true)
    }
    fun notifyInfo(discussId: Long) {
        info[discussId]?.onNotify(true)
    }
    fun notifyMemberCount(discussId: Long, n: Int) {
        count[discussId]?.onNotify(n)
    }
    fun notifyMediaInfo(discussId: Long) {
        media[discussId]?.onNotify(null)
    }
    fun notifyRefresh(discussId: Long) {
        refresh[discussId]?.onNotify(true)
    }
    fun notifyFinishDelay(discussId: Long) {
        finishDelay[discussId]?.onNotify(true)
    }
    fun notifyDiscuss(notify: DiscussNotify) {
        // Iterates over a copy, so an observer that removes itself or adds another while being
        // told doesn't disturb the loop; the change holds from the next notice.
        ArrayList(discussObservers).forEach { it.onNotify(notify) }
    }
}
