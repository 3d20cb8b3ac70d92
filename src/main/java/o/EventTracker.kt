package o

import android.content.Context

/** The poster screens' name for the app's event tracking (EventTracker2). */
object EventTracker {
    @JvmStatic
    val instance: EventTracker2
        get() = EventTracker2.getInstance()

    @JvmStatic
    fun create(context: Context, name: String): EventTracker2.Event = EventTracker2.getInstance().event(context, name)
}
