package o

import android.arch.lifecycle.Observer
import android.util.Pair
import common.DiscussChangeVo
import common.DiscussTypeVo
import com.quavivik.ralnotor.module.tgroup.util.KeepLiveAliveService
import common.AppContextHolder
import common.LiveEvent2

/**
 * Tells a group's discussion list of its discussions' changes (DiscussCoreObserver hears them from
 * the core): observers are kept by group id.
 */
class DiscussProxy {
    /** 27: the user's account left (true) or was taken over (false). */
    private val discussObservable = LiveEvent2(27)
    /** 28: a group was closed for the user, with its id. */
    private val groupObservable = LiveEvent2(28)

    fun getDiscussObservable(): LiveEvent2 = discussObservable

    fun getGroupObservable(): LiveEvent2 = groupObservable

    private val idObservers = LinkedHashMap<Observer<Long>, Long>()
    private val typeObservers = HashMap<Long, Observer<DiscussTypeVo>>()
    private val changeObservers = HashMap<Long, Observer<DiscussChangeVo>>()
    private val countObservers = HashMap<Long, Observer<Pair<Long, Int>>>()

    /** The discussion the user is in, as (groupId, discussId), or null. */
    var current: Pair<Long, Long>? = null

    fun registerDiscussIdObserver(groupId: Long, observer: Observer<Long>) {
        idObservers[observer] = groupId
    }

    fun unregisterDiscussIdObserver(observer: Observer<Long>) {
        idObservers.remove(observer)
    }

    fun registerDiscussTypeObserver(groupId: Long, observer: Observer<DiscussTypeVo>) {
        typeObservers[groupId] = observer
    }

    fun unregisterDiscussTypeObserver(groupId: Long) {
        typeObservers.remove(groupId)
    }

    fun registerDiscussChangeObserver(groupId: Long, observer: Observer<DiscussChangeVo>) {
        changeObservers[groupId] = observer
    }

    fun unregisterDiscussChangeObserver(groupId: Long) {
        changeObservers.remove(groupId)
    }

    fun registerUserCountObserver(groupId: Long, observer: Observer<Pair<Long, Int>>) {
        countObservers[groupId] = observer
    }

    fun unregisterUserCountObserver(groupId: Long) {
        countObservers.remove(groupId)
    }

    /** The groups whose lists listen. */
    fun groups(): Set<Long> = typeObservers.keys + changeObservers.keys + countObservers.keys + idObservers.values

    /** The user went into a discussion of the group: its list closes. */
    fun notifyDiscussId(groupId: Long, discussId: Long) {
        current = Pair(groupId, discussId)
        idObservers.filter { it.value == groupId }.keys.forEach { it.onChanged(discussId) }
    }

    fun notifyType(groupId: Long, vo: DiscussTypeVo) {
        typeObservers[groupId]?.onChanged(vo)
    }

    fun notifyChange(groupId: Long, vo: DiscussChangeVo) {
        changeObservers[groupId]?.onChanged(vo)
    }

    fun notifyUserCount(groupId: Long, discussId: Long, count: Int) {
        countObservers[groupId]?.onChanged(Pair(discussId, count))
    }

    /** The user left the discussion: the keep-alive goes back to the group's live, or stops. */
    fun clear() {
        val groupId = current?.first ?: return
        current = null
        val context = AppContextHolder.getInstance().appContext
        if (GroupEnterState.INSTANCE.isMediaRunning(groupId)) {
            KeepLiveAliveService.startKeepLive(context, groupId, 0, false)
        } else {
            KeepLiveAliveService.stopKeepLive(context)
        }
    }
}
