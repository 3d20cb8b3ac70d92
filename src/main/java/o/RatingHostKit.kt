package o

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.view.View
import com.quavivik.hsrating.model.RateAbility
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.model.RatingAbilityResult
import com.quavivik.hsrating.model.RatingTag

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
 * dialog, and opening a rater's card.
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
