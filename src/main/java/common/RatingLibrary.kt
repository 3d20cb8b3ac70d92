package common

import com.quavivik.hsrating.legacy.view.loading.LoadingStatus
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.view.RatingHeaderView

/** Told when the loading view is tapped to try again, with its status. */
interface OnLoadingViewClickListener {
    fun onStatusChanged(status: LoadingStatus?)
}

/**
 * A rating request's outcome: onStart, then onSuccessWithFlag (which hands on to onSuccess) or
 * onFailure, then onFinish.
 */
open class ResultCallback<T> {
    open fun onStart() {}

    open fun onSuccess(data: T, type: Int) {}

    open fun onSuccessWithFlag(data: T, type: Int, isForceUpdate: Boolean) {
        onSuccess(data, type)
    }

    /** True when the failure was handled. */
    open fun onFailure(result: T, type: Int): Boolean = false

    open fun onFinish() {}
}

/** Told when a content's ratings change elsewhere (a new or changed rating, a reply). */
interface RatingDataListener {
    fun onCreateRating(contentID: String, rating: Rating?)

    fun onContentChanged(contentID: String)

    fun onTaskProgress(taskId: String, progress: Float, complete: Boolean)
}

/**
 * The rating pages that show a content's ratings, told when they change.
 */
object RatingDataManager {
    private val listeners = ArrayList<RatingDataListener>()

    /** The rating changed last. */
    var current: Rating? = null

    @JvmStatic
    fun register(listener: RatingDataListener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun unregister(listener: RatingDataListener) {
        listeners.remove(listener)
    }

    /** A rating of the content changed: the pages load its ratings again. */
    @JvmStatic
    fun notifyUpdated(rating: Rating?, contentID: String) {
        current = rating
        listeners.toList().forEach { it.onCreateRating(contentID, rating) }
    }

    @JvmStatic
    fun notifyContentChanged(contentID: String) {
        listeners.toList().forEach { it.onContentChanged(contentID) }
    }
}

/** A rating page's data: the content, its ratings, the header's totals and whether the user may rate. */
data class RatingPageData(var content: IRatingContent?, var ratings: MutableList<Rating>,
                          var headerData: RatingHeaderView.RatingHeaderData, var canRating: Boolean)

/**
 * Pages of a list: how many a page holds, whether another follows and where the last one started;
 * the next page starts after what the list holds.
 */
class PagingList<T>(private var list: MutableList<T>, val pageSize: Int) {
    var hasNext: Boolean = false
    var start: Int = 0

    val nextStart: Int
        get() = list.size

    fun setList(list: MutableList<T>) {
        this.list = list
    }
}

/**
 * The rating views' settings.
 */
object RatingHammer {
    /** Whether the rating lists scroll inside a page that scrolls. */
    var supportNestScrollEnable: Boolean = true

    /** The reply input shows no avatar of its own, so none is kept to clear. */
    @JvmStatic
    fun clearAvatar(type: Int, contentId: String) {
    }
}

/** One of two values. */
object ValueUtils {
    @JvmStatic
    fun <T> choose(condition: Boolean, whenTrue: T, whenFalse: T): T = if (condition) whenTrue else whenFalse
}

/** The rating page's tracking events, their keys and values. */
object TrackingKeys {
    const val replyEvent = "rating_reply"
    const val replySubmitEvent = "rating_reply_submit"
    const val stickEvent = "rating_stick"
    const val complainEvent = "rating_complain"
    const val actionKey = "action"
    const val userIdKey = "userid"
    const val contentIdKey = "contentid"
    const val complainTargetKey = "target"
    const val complainTypeKey = "type"
    const val replyResultKey = "result"
    const val replyValue = "reply"
    const val emptyReplyValue = "new"
    const val stickValue = "stick"
    const val unstickValue = "unstick"
    const val complainTypeValue1 = "ad"
    const val complainTypeValue2 = "abuse"
    const val complainTypeValue3 = "irrelevant"
    const val complainTypeValueOther = "other"
    const val replySuccessValue = "success"
    const val replyFailureValue = "failure"
}

/** The tracker under the name the rating page calls it by. */
object EventTracker {
    @JvmStatic
    fun track(context: android.content.Context?, name: String): o.EventTracker2.Event = o.EventTracker2.getInstance().track(context, name)
}

/**
 * A progress dialog over a page while it waits.
 */
class LoadingHelper private constructor() {
    private var dialog: android.app.ProgressDialog? = null

    fun show(context: android.content.Context?, cancelable: Boolean) {
        hide()
        dialog = android.app.ProgressDialog.show(context, null, null, true, cancelable)
    }

    fun hide() {
        dialog?.dismiss()
        dialog = null
    }

    companion object {
        private val INSTANCE = LoadingHelper()

        @JvmStatic
        fun getInstance(): LoadingHelper = INSTANCE
    }
}
