/*
 * Lists a content's ratings in a RecyclerView, with an optional header view first and an optional
 * footer view last. View type 0 is the header, 1 a rating row and 2 the footer; offset shifts
 * adapter positions to rating indexes. The setters send no change notification, so the header and
 * footer should be set before the list binds.
 */
package common

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.Rating
import shared.RatingCallback
import shared.bindRating

/**
 * A content's ratings between a header and a footer view; a tap on a rating tells the callback.
 */
class RatingAdapter(private val ratings: List<Rating>, private val content: IRatingContent, private val callback: RatingCallback,
                    private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var header: View? = null
    private var footer: View? = null

    fun addHeaderView(view: View?) {
        header = view
    }

    fun addFooterView(view: View?) {
        footer = view
    }

    private val offset: Int
        get() = if (header == null) 0 else 1

    override fun getItemCount(): Int = ratings.size + offset + if (footer == null) 0 else 1

    /**
     * With a header and 3 ratings, position 0 is type 0 and positions 1 to 3 are type 1. Position
     * 4 is type 2 if a footer is set.
     */
    override fun getItemViewType(position: Int): Int = when {
        position < offset -> 0
        position >= offset + ratings.size -> 2
        else -> 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            0 -> header!!
            2 -> footer!!
            else -> LayoutInflater.from(activity).inflate(com.quavivik.hsrating.R.layout.item_rating, parent, false)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 1) {
            // For example, position 2 with a header maps to rating index 1.
            val index = position - offset
            bindRating(holder.itemView, ratings[index], callback)
            holder.itemView.setOnClickListener { callback.onRatingClick(index, ratings[index]) }
        }
    }
}
