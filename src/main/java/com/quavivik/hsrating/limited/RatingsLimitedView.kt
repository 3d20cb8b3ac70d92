/*
 * Shows a rating header and a fixed list of ratings with no refresh or paging, inflated from one
 * layout into this frame. setData stores the bundle, fills the header and sets the rating button.
 * It then either hides the list or attaches an adapter built over the bundle's ratings. That
 * adapter reports events through one shared callback, which loads header images and forwards tag
 * clicks to the optional tag listener; item, complaint and reply clicks do nothing. setIsCanRating
 * has an effect only after setData has stored a bundle.
 */
package com.quavivik.hsrating.limited

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.quavivik.hsrating.R
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.view.RatingHeaderView
import o.ImageLoaderUtil
import shared.CollectionUtils as ListUtils
import o.RatingBundle
import shared.RatingCallback
import shared.RatingListAdapter

/**
 * 最简单形式的评论列表，不提供刷新及分页相关功能
 */
class RatingsLimitedView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private val listener = object : RatingCallback {
        override fun loadHeaderImage(headerView: ImageView, url: String?) {
            ImageLoaderUtil.loadImage(headerView, url)
        }

        override fun onRatingClick(position: Int, rating: Rating?) {}

        override fun onComplain(complainContent: String, position: Int, rating: Rating?) {}

        override fun onReplyClick(position: Int, reply: Rating.RatingReply?) {}

        override fun onRateListTagClick() {
            rateTagListener?.invoke()
        }

    }

    private var rateTagListener: (() -> Unit)? = null
    /**
     * These lookups run on first use, which comes after init has inflated the layout into this
     * view.
     */
    private val ratingLimitedHeaderView by lazy { findViewById<RatingHeaderView>(R.id.ratingLimitedHeaderView) }
    private val ratingLimitedListView by lazy { findViewById<MeasureHeightListView>(R.id.ratingLimitedListView) }


    init {
        inflateLayout()
    }

    fun setOnHeaderViewListener(listener: RatingHeaderView.RatingActionListener) {
        ratingLimitedHeaderView.setListener(listener)
    }

    fun setOnRateListTagListener(listener: (() -> Unit)?) {
        rateTagListener = listener
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.view_rating_limited, this)
    }

    private var data: RatingBundle? = null

    fun setData(data: RatingBundle) {
        this.data = data
        ratingLimitedHeaderView.setSupportTagsExpand(true)
        ratingLimitedHeaderView.setData(data.headerInfo,data.content.getBusinessType(),data.content.getContentID(),data.headerOptions)
        ratingLimitedHeaderView.setIsNeedRatingButton(data.canRating)
        // When ListUtils reports the ratings empty, the list is hidden and any adapter set by an
        // earlier call stays attached.
        if (ListUtils.isEmpty(data.ratings)) {
            ratingLimitedListView.visibility = View.GONE
        } else {
            ratingLimitedListView.visibility = View.VISIBLE
            ratingLimitedListView.adapter = RatingListAdapter(context, data.ratings, data.content, listener)
        }
    }

    fun setIsCanRating(isCan: Boolean) {
        // Before setData there is no bundle, so the call returns without updating the rating
        // button.
        val storedData = data ?: return
        storedData.canRating = isCan
        ratingLimitedHeaderView.setIsNeedRatingButton(isCan)
    }

}
