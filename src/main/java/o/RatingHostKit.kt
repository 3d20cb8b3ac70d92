package o

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.view.View
import com.quavivik.hsrating.model.RateAbility
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.model.RatingAbilityResult
import com.quavivik.hsrating.model.RatingTag
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.RatingContentResult
import com.quavivik.hsrating.model.RatingUpdateResult
import com.quavivik.hsrating.model.RatingsResult
import com.quavivik.ralnotor.evaluate.impl.RatingContentImpl
import com.quavivik.ralnotor.http.model.BaseResponseSingleData
import android.widget.ImageView
import common.RatingApi
import common.RatingDataManager
import common.ResultCallback
import io.reactivex.Observable

/**
 * A rating request's outcome: onComplete with the data, or onError (true when handled).
 */
open class RatingAbilityCallback<T> {
    open fun onComplete(data: T, requestType: Int) {}

    open fun onError(data: T, requestType: Int): Boolean = false
}

/**
 * Told when a tag list expands or folds.
 */
abstract class ExpandListener {
    abstract fun onExpandChanged(expanded: Boolean)
}

/**
 * The rating views' ways into the app: whether the user may rate, the checks before the rating
 * dialog, opening a rater's card, avatars, and the rating page's calls (its ratings by page, the
 * content's totals, the user's rating, sticking, complaining and replying).
 */
object ImageLoaderUtil {

    /** Asks the server whether the user may rate the content. */
    fun requestRatingAbility(type: Int, contentId: String, callback: RatingAbilityCallback<RatingAbilityResult>) {
        RequestTransformer.wrap(ApiFactory.create(ProgramService::class.java).getRatingAbility(AccountSdk.getInstance().userId, contentId))
                .observeOn(RxSchedulers.mainThread())
                .subscribe({ ability -> callback.onComplete(RatingAbilityResult().apply { data = ability }, type) },
                        { callback.onError(RatingAbilityResult(), type) })
    }

    /** A rater must be signed in; the sign-in page opens otherwise. */
    fun checkPermission(context: Context, needLogin: Boolean, needMember: Boolean): Boolean {
        if (needLogin && !AccountSdk.getInstance().isLoggedIn) {
            AccountSdk.getInstance().login(context, false, null)
            return false
        }
        return true
    }

    /** A new rating needs the content it rates, and a network to send it. */
    fun checkContent(context: Context, type: Int, contentId: String?): Boolean {
        if (contentId.isNullOrEmpty() || !DeviceUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, com.quavivik.ralnotor.content.R.string.cc_content_load_net_error)
            return false
        }
        return true
    }

    /** The signed-in user, as the rating page sends it. */
    val currentUserId: String
        get() = AccountSdk.getInstance().userId.toString()

    private fun ratingApi(): RatingApi = ApiFactory.create(RatingApi::class.java,
            shared.ConfigManager.getInstance().getValue("rating_base_url"), ApiHeaderProvider.getInstance().headers)

    /** Tells the callback of the request's start, its outcome (on the main thread) and its end. */
    private fun <T> deliver(source: Observable<T>, failed: (String?) -> T, callback: ResultCallback<T>) {
        callback.onStart()
        source.observeOn(RxSchedulers.mainThread()).subscribe({
            callback.onSuccessWithFlag(it, 0, false)
            callback.onFinish()
        }, {
            callback.onFailure(failed(it.message), 0)
            callback.onFinish()
        })
    }

    private fun update(source: Observable<BaseResponseSingleData<RatingUpdateResult>>, callback: ResultCallback<RatingUpdateResult>) =
            deliver(RequestTransformer.wrap(source), { RatingUpdateResult().apply { message = it } }, callback)

    /** A page of a content's ratings, those stuck to the top first. */
    fun loadRatings(type: Int, contentId: String, start: Int, pageSize: Int, sort: Int, callback: ResultCallback<RatingsResult>) =
            deliver(RequestTransformer.wrap(ratingApi().getRatings(contentId, type, start, pageSize)),
                    { RatingsResult().apply { message = it } }, callback)

    /** The rated content with its totals and tags (a program of the group). */
    fun loadRatingContent(type: Int, groupId: Long?, contentId: String, creatorId: String?,
                          callback: ResultCallback<RatingContentResult<out IRatingContent>>) {
        deliver<RatingContentResult<out IRatingContent>>(LiveProgramApi.getRatingInfo(groupId ?: 0, contentId.toLongOrNull() ?: 0,
                creatorId?.toIntOrNull() ?: 0, "", "").map { pair ->
            val content = pair.first.content
            content.setBusinessType(type)
            pair.first.headerData?.let {
                content.star = it.star
                content.ratingTimes = it.ratingCount
            }
            RatingContentResult(content)
        }, { RatingContentResult(RatingContentImpl()).apply { message = it } }, callback)
    }

    /** The user's own rating of the content (none when not rated). */
    fun loadRatingTags(type: Int, contentId: String, callback: ResultCallback<RatingUpdateResult>) =
            deliver(LiveProgramApi.getRatingInfo(0, contentId.toLongOrNull() ?: 0, 0, "", "").map { pair ->
                RatingUpdateResult().apply { data = pair.first.headerData?.rating }
            }, { RatingUpdateResult().apply { message = it } }, callback)

    fun stickRating(type: Int, userId: String, contentId: String, callback: ResultCallback<RatingUpdateResult>) =
            update(ratingApi().stick(contentId, userId, true), callback)

    fun unstickRating(type: Int, userId: String, contentId: String, callback: ResultCallback<RatingUpdateResult>) =
            update(ratingApi().stick(contentId, userId, false), callback)

    fun complainRating(type: Int, content: String, complainType: Int, userId: String, contentId: String,
                       callback: ResultCallback<RatingUpdateResult>) =
            update(ratingApi().complain(contentId, userId, content, complainType), callback)

    /** The signed-in user's reply to the rating of the user. */
    fun replyRating(context: Context?, type: Int, contentId: String, reply: String, userId: String,
                    callback: ResultCallback<RatingUpdateResult>) =
            update(ratingApi().reply(contentId, userId, reply, AccountSdk.getInstance().userId,
                    AccountSdk.getInstance().userInfo?.userName ?: ""), callback)

    /** The content's ratings changed here: the other pages showing them hear of it. */
    fun notifyRatingChanged(type: Int, contentId: String) {
        RatingDataManager.notifyContentChanged(contentId)
    }

    fun loadAvatar(imageView: ImageView, url: String?) {
        ImageLoader2.loadImage(imageView, url, com.quavivik.ralnotor.R.drawable.cc_core_avatar_default_icon,
                com.quavivik.ralnotor.R.drawable.cc_core_avatar_default_icon)
    }

    fun loadImage(imageView: ImageView, url: String?) = loadAvatar(imageView, url)

    fun openUser(view: View, userName: String, userId: String) {
        ServiceLocator2.getInstance().getService(UserCardNavigator::class.java)
                ?.openUserCard(view.context, userId.toIntOrNull() ?: 0, -1)
    }
}

/**
 * Opens the rating dialog for a content.
 */
class RatingDialogLauncher {
    fun show(type: Int, contentId: String, activity: FragmentActivity, rating: Rating?, tags: List<RatingTag>,
             source: String?, position: Int) {
        ServiceLocator2.getInstance().getService(RatingService::class.java)?.showRatingDialog(activity, type, contentId, null, position)
    }
}

/**
 * The rating views' numbers: a score with one decimal, and stars for a rating bar (out of 5).
 */
object StarFormatter {
    fun formatScore(star: Float): String = String.format(java.util.Locale.US, "%.1f", star)

    fun toRating(star: Float): Float = Math.round(star * 2) / 2f
}

/**
 * The names of the rating views' tracking events and their values.
 */
object TrackingNames {
    fun tagExpandPage(): String = "rating_tag_expand"

    fun ratingPage(): String = "rating_page"

    fun eventKey(): String = "action"

    fun expandOn(): String = "expand"

    fun expandOff(): String = "fold"

    fun addRating(): String = "add"

    fun modifyRating(): String = "modify"
}
