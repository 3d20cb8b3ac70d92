package o

import java.io.Serializable

/**
 * A course (or program or weike) the user subscribed to: its name, cover and teacher, and whether
 * it is locked until a time (-1 when it never unlocks).
 */
class SubscribeCourse : Serializable {
    var id: Long = 0
    var name: String? = null
    var coverUrl: String? = null
    var teacherName: String? = null
    var isLocked: Boolean = false
    var unlockTime: Long = 0
}

/** A page of the user's subscriptions: the items, how many there are and which page this is. */
class SubscribeResponse : Serializable {
    var list: MutableList<SubscribeCourse> = ArrayList()
    var total: Int = 0
    var page: Int = 0
}

/** Told when the user subscribes to a course or unsubscribes. */
interface SubscribeChangeListener {
    fun onSubscribeChanged(courseId: Long, subscribe: Boolean)
}

/**
 * Tells the subscription pages when a subscription changed; offered through ServiceLocator2 by the
 * content module.
 */
class SubscribeNotifier {
    private val listeners = ArrayList<SubscribeChangeListener>()

    fun addListener(listener: SubscribeChangeListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: SubscribeChangeListener) {
        listeners.remove(listener)
    }

    fun notifyChanged(courseId: Long, subscribe: Boolean) {
        listeners.toList().forEach { it.onSubscribeChanged(courseId, subscribe) }
    }
}

/** Opens a course's page; offered through ServiceLocator2 by the content module. */
interface CourseNavigator {
    fun navigate(context: android.content.Context, courseId: Long)
}

/** The web pages the subscription pages link to, from the app's settings ("" when not set). */
class UrlProvider private constructor() {
    /** Where to find courses. */
    fun getCourseUrl(context: android.content.Context): String = shared.ConfigManager.getInstance().getString("course_url")

    companion object {
        private val INSTANCE = UrlProvider()

        @JvmStatic
        fun getInstance(): UrlProvider = INSTANCE
    }
}
