package common

import android.support.v7.widget.RecyclerView
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference

/**
 * What the discover home's host hears from the recommend list: its scrolling, and each refresh of
 * its content.
 */
object DiscoverListenerHolder {
    private val scrollListeners = ArrayList<WeakReference<RecyclerView.OnScrollListener>>()
    private val contentRefresh = PublishSubject.create<String>()

    @JvmStatic
    fun addScrollListener(listener: RecyclerView.OnScrollListener) {
        scrollListeners.add(WeakReference(listener))
    }

    @JvmStatic
    fun getScrollListeners(): List<WeakReference<RecyclerView.OnScrollListener>> = scrollListeners.filter { it.get() != null }

    @JvmStatic
    fun getContentRefreshSubject(): PublishSubject<String>? = contentRefresh
}

/** A page of the discover home that refreshes its content when asked. */
interface ContentRefreshable {
    fun refreshContent(isNeedRefreshContent: Boolean)
}
