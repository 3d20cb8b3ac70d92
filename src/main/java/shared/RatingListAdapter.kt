/*
 * Feeds a content's ratings to a list view. The adapter sizes the list from the ratings and
 * inflates or reuses a row for each position. It then hands the row to bindRating, which fills the
 * row's views and leaves the rater's avatar to the RatingCallback. A null rating list shows as an
 * empty list.
 */
package shared

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.quavivik.hsrating.R
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.Rating

/**
 * A content's ratings in a plain list (no paging).
 */
class RatingListAdapter(private val context: Context, private val ratings: List<Rating>?, private val content: IRatingContent?,
                        private val callback: RatingCallback) : BaseAdapter() {
    /**
     * A null list counts as zero rows, and the list view asks only for positions below this count,
     * so the !! lookups below are not reached without a list.
     */
    override fun getCount(): Int = ratings?.size ?: 0

    override fun getItem(position: Int): Any = ratings!![position]

    /**
     * The row id is the rating's own id.
     */
    override fun getItemId(position: Int): Long = ratings!![position].id

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is bound again as it is. Only without one is item_rating inflated,
        // unattached (false), because the list view adds the row itself.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_rating, parent, false)
        bindRating(view, ratings!![position], callback)
        return view
    }
}

/** Shows a rating in its row: the rater, the stars, the comment, whether it is stuck and its replies. */
fun bindRating(view: View, rating: Rating, callback: RatingCallback) {
    // The owner loads the avatar; a rating without a creator passes a null url.
    callback.loadHeaderImage(view.findViewById<ImageView>(R.id.rating_avatar), rating.creator?.avatar)
    // The rating's own userName wins, and the creator's name is the fallback.
    view.findViewById<TextView>(R.id.rating_user).text = rating.userName ?: rating.creator?.userName
    view.findViewById<RatingBar>(R.id.rating_stars).rating = rating.star
    view.findViewById<TextView>(R.id.rating_comment).text = rating.comment
    // GONE rather than INVISIBLE, so a row that is not stuck keeps no space for the mark.
    view.findViewById<View>(R.id.rating_stick).visibility = if (rating.isStick) View.VISIBLE else View.GONE
    val replies = view.findViewById<TextView>(R.id.rating_replies)
    // Each reply becomes one line of name, full-width colon and content, with missing parts empty.
    // For example, two replies give "A：hi\nB：ok", and null replies give empty text.
    replies.text = rating.replies.orEmpty().joinToString("\n") { (it.userName ?: "") + "：" + (it.content ?: "") }
    replies.visibility = if (rating.replies.isNullOrEmpty()) View.GONE else View.VISIBLE
}
