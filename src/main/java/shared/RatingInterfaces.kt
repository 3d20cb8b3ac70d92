package shared

import android.widget.ImageView
import com.quavivik.hsrating.model.Rating

/**
 * A page's view side, bound to the presenter it makes.
 */
interface BaseView<P> {
    val presenter: P

    fun createPresenter(): P
}

/**
 * A rating page's presenter: loadData loads the page as when it first needs data.
 */
interface RatingPresenter {
    fun onNeedData()

    fun loadData() = onNeedData()
}

/** Told when a paged list reaches its end and may load its next page. */
interface RatingRefreshListener {
    fun onLoadMore()
}

/**
 * What a rating list asks of its owner: the raters' avatars, and what a tap on a rating, a
 * complaint, a reply or the tags asks for (each does nothing unless the owner says so).
 */
interface RatingCallback {
    fun loadHeaderImage(headerView: ImageView, url: String?) {}

    fun onRatingClick(position: Int, rating: Rating?) {}

    fun onComplain(complainContent: String, position: Int, rating: Rating?) {}

    fun onReplyClick(position: Int, reply: Rating.RatingReply?) {}

    fun onRateListTagClick() {}
}

/**
 * The actions on a rating of a paged rating list: reply, stick to the top, complain, the rater's
 * avatar and sending a reply.
 */
interface RatingClickListener {
    fun onReplied(position: Int, reply: Rating.RatingReply?)

    fun onStickRating(position: Int, rating: Rating?)

    fun onComplainRating(complainContent: String, complainType: Int, rating: Rating?)

    fun loadHeaderAvatar(headerView: ImageView, s: String?)

    fun submitReply(position: Int, reply: String)
}
