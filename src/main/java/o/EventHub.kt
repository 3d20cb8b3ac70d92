package o

/**
 * Events of one kind posted to the listeners that registered for them, on the poster's thread.
 */
open class EventHub<T> {
    interface Listener<T> {
        fun onEvent(event: T)
    }

    private val listeners = ArrayList<Listener<T>>()

    @Synchronized
    fun register(listener: Listener<T>) {
        listeners.add(listener)
    }

    @Synchronized
    fun unregister(listener: Listener<T>) {
        listeners.remove(listener)
    }

    fun post(event: T) {
        synchronized(this) { listeners.toList() }.forEach { it.onEvent(event) }
    }
}

/** Asks a page with tabs to show the tab at the index. */
class TabEvent(val index: Int)

/** The tab events' hub. */
class TabEventBus private constructor() : EventHub<TabEvent>() {
    companion object {
        private val INSTANCE = TabEventBus()

        @JvmStatic
        fun getInstance(): TabEventBus = INSTANCE
    }
}
