package common

import com.quavivik.hsrating.model.Rating
import com.quavivik.ralnotor.evaluate.model.CCRatingItemInfoVo
import com.quavivik.ralnotor.http.model.BaseResponseSingleData
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import o.RequestTransformer

/** The data of the rating server's answer (an error status fails the stream). */
open class CommonTransformer<T> : ObservableTransformer<BaseResponseSingleData<T>, T> {
    override fun apply(upstream: Observable<BaseResponseSingleData<T>>): ObservableSource<T> = RequestTransformer.wrap(upstream)
}

/** The ratings of the rating server's answer. */
class RatingItemsTransformer : CommonTransformer<MutableList<CCRatingItemInfoVo>>()

/** Told when a rating of a business changes: given, changed or deleted. */
interface RatingChangeListener {
    fun onRatingChanged(businessInstanceId: String, rating: Float, isAnonymous: Boolean)

    fun onRatingUpdated(businessInstanceId: String, rating: Rating)

    fun onRatingDeleted(businessInstanceId: String)
}

/** Told when whether a business's ratings show (and may be given) changes. */
interface RatingUpdateListener {
    fun onRatingStateChanged(businessId: Long, ratingVisible: Boolean, buttonVisible: Boolean, byResult: Boolean)
}

/**
 * The rating changes, told to the listeners that registered (on the poster's thread).
 */
object EventBus {
    private val listeners = ArrayList<RatingChangeListener>()

    fun register(listener: Any) {
        (listener as? RatingChangeListener)?.let { if (!listeners.contains(it)) listeners.add(it) }
    }

    fun unregister(listener: Any) {
        listeners.remove(listener)
    }

    fun postRatingChanged(businessInstanceId: String, rating: Float, isAnonymous: Boolean) {
        listeners.toList().forEach { it.onRatingChanged(businessInstanceId, rating, isAnonymous) }
    }
}
