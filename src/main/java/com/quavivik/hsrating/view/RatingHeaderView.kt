/*
 * Shows a rating summary: the average score, the total count, a star bar, the viewer's own rating,
 * a row of tag counts and add or modify buttons. setData stores the content id, type, position and
 * header data in fields that onClick and openRatingDialog read later, so setData must run before a
 * click can open the dialog. Button visibility depends on both needRatingButton and whether
 * headerData holds a rating, so both setData and setIsNeedRatingButton rerun updateButtons. A
 * click on add first requests rating ability and then opens the dialog, and a RatingActionListener
 * can intercept either button.
 */
package com.quavivik.hsrating.view

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavivik.hsrating.R
import com.quavivik.hsrating.legacy.view.ExpandableFlowLayout
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.model.RatingAbilityResult
import com.quavivik.hsrating.model.RatingAllTags
import com.quavivik.hsrating.model.RatingTag

import o.EventTracker2 as EventTracker
import o.ExpandListener
import o.ImageLoaderUtil
import o.RatingAbilityCallback
import o.RatingDialogLauncher
import o.StarFormatter
import o.TrackingNames

class RatingHeaderView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), View.OnClickListener {

    private var contentId: String? = null
    private var ratingType = 0
    private var listener: RatingActionListener? = null
    private var headerData: RatingHeaderData? = null
    private var ratingPosition = 0
    private var needRatingButton = false
    /**
     * Counts below this threshold hide the score block and show the few-ratings text instead; for
     * example, 4 ratings shows the text and 5 shows the score.
     */
    private val minRatingCount = 5

    init {
        initView()
    }

    fun getSupportTagsExpanded(): Boolean {
        return (findViewById<View>(R.id.ratingTagContainer) as ExpandableFlowLayout).isSupportExpanded()
    }

    fun setSupportTagsExpand(expanded: Boolean) {
        (findViewById<View>(R.id.ratingTagContainer) as ExpandableFlowLayout).setSupportExpanded(expanded)
    }

    private fun initView() {
        // Inflating with this view as parent attaches the layout, so every later findViewById
        // resolves inside it; this must run before the click listeners are registered.
        LayoutInflater.from(context).inflate(R.layout.view_ratings_header_total, this)
        (findViewById<View>(R.id.ratingHeaderViewAddRatingButton) as Button).setOnClickListener(this)
        (findViewById<View>(R.id.ratingHeaderModifyRatingBT) as LinearLayout).setOnClickListener(this)
    }

    fun setData(
        data: RatingHeaderData,
        ratingType: Int,
        ratingContentID: String,
        ratingPosition: Int
    ) {
        contentId = ratingContentID
        this.ratingType = ratingType
        headerData = data
        this.ratingPosition = ratingPosition
        (findViewById<View>(R.id.ratingHeaderViewScore) as TextView).text = StarFormatter.formatScore(data.star)
        (findViewById<View>(R.id.ratingHeaderViewTotalView) as TextView).text =
            context.getString(R.string.rating_header_total_txt, data.ratingCount.toString())
        (findViewById<View>(R.id.ratingHeaderViewRatingBar) as RatingBar).rating =
            StarFormatter.toRating(data.star)
        (findViewById<View>(R.id.ratingHeaderViewRatingInfoView) as RelativeLayout).visibility =
            if (data.ratingCount >= minRatingCount) View.VISIBLE else View.GONE
        (findViewById<View>(R.id.ratingHeaderViewRatingLessView) as TextView).visibility =
            if (data.ratingCount >= minRatingCount) View.GONE else View.VISIBLE
        // updateButtons reads headerData, so it has to run after headerData is assigned above.
        updateButtons()
        val info = data.rating
        // The my-rating bar is updated only when a rating exists; if later data has no rating, the
        // previously set value stays on screen.
        if (info != null) {
            (findViewById<View>(R.id.ratingHeaderMyRating) as RatingBar).rating = info.star
        }
        updateTags(data.tags.current)
        (findViewById<View>(R.id.ratingTagContainer) as ExpandableFlowLayout).setListener(object : ExpandListener() {

            override fun onExpandChanged(expanded: Boolean) {
                EventTracker.getInstance().track(context, TrackingNames.tagExpandPage())
                        .put(TrackingNames.eventKey()
                                , if (expanded) TrackingNames.expandOn() else TrackingNames.expandOff())
                        .send()
            }
        })
    }

    // Reuses the existing tag views, inflating or removing views so their count matches the list
    private fun updateTags(list: List<RatingTag>) {
        // Hides the container but keeps its existing children, which the next non-empty list
        // reuses.
        if (list.isEmpty()) {
            findViewById<View>(R.id.ratingTagContainer)?.visibility = View.GONE
            return
        }
        val layout = findViewById<View>(R.id.ratingTagContainer) as ExpandableFlowLayout
        // Takes a snapshot of the current children so views can be reused instead of recreated.
        var tagAdded: List<View> = (0 until layout.childCount).map { layout.getChildAt(it) }

        // For example, 3 existing views and 5 tags inflate and append views for indices 3 and 4,
        // while 5 existing views and 2 tags remove the last three and keep the first two.
        tagAdded = if (list.size > tagAdded.size) {
            val added = (tagAdded.size until list.size)
                    .map { createTagView(it).also { view -> (findViewById<View>(R.id.ratingTagContainer) as ExpandableFlowLayout).addView(view) } }
            tagAdded + added
        } else {
            val needRemove = tagAdded.drop(list.size)
            needRemove.forEach { (findViewById<View>(R.id.ratingTagContainer) as ExpandableFlowLayout).removeView(it) }
            tagAdded.take(list.size)
        }

        // Every child is cast to TextView, and each text reads title(sum); for example, title
        // "Fun" with sum 12 becomes "Fun(12)".
        tagAdded.indices.forEach { (tagAdded[it] as TextView).text = list[it].title + "(" + list[it].sum + ")" }
        (findViewById<View>(R.id.ratingTagContainer) as ExpandableFlowLayout).visibility = View.VISIBLE

    }

    private fun createTagView(index: Int): View {
        // Passing the container with attachToRoot false applies its layout params without adding
        // the view, since updateTags adds it itself.
        return LayoutInflater.from(context).inflate(
                R.layout.view_ratings_tag_item, findViewById<View>(R.id.ratingTagContainer) as ExpandableFlowLayout, false
        )
    }

    private fun updateButtons() {
        val hasRating = headerData?.rating != null
        if (needRatingButton) {
            findViewById<View>(R.id.ratingHeaderViewAddRatingButton)
                    ?.visibility = if (hasRating) View.GONE else View.VISIBLE
            (findViewById<View>(R.id.ratingHeaderModifyRatingBT) as LinearLayout).visibility = if (hasRating) View.VISIBLE else View.GONE
        } else {
            findViewById<View>(R.id.ratingHeaderViewAddRatingButton)?.visibility = View.GONE
            (findViewById<View>(R.id.ratingHeaderModifyRatingBT) as LinearLayout).visibility = View.GONE
        }
    }

    override fun onClick(view: View?) {
        if (view == null) {
            return
        }

        if (view == (findViewById<View>(R.id.ratingHeaderViewAddRatingButton) as Button)) {
            EventTracker.getInstance().track(context, TrackingNames.ratingPage())
                    .put(TrackingNames.eventKey(), TrackingNames.addRating())
                    .send()
            // If the listener returns true, the ability request and the dialog are both skipped;
            // with no listener, nothing is intercepted.
            val needIntercept = if (listener != null) listener!!.isInterceptingAdd() else false
            if (!needIntercept) {
                ImageLoaderUtil.requestRatingAbility(ratingType, contentId
                        ?: "", object : RatingAbilityCallback<RatingAbilityResult>() {
                    override fun onComplete(data: RatingAbilityResult, requestType: Int) {
                        super.onComplete(data, requestType)
                        // Only an explicit false from isSuccess makes the dialog run its content
                        // check.
                        openRatingDialog(data.data.isSuccess == false)
                    }

                    override fun onError(data: RatingAbilityResult, requestType: Int): Boolean {
                        // An error is handled like a failed ability result, so the dialog path
                        // still runs its content check.
                        openRatingDialog(true)
                        return true
                    }
                })
            }
        } else if (view == (findViewById<View>(R.id.ratingHeaderModifyRatingBT) as LinearLayout)) {
            // Modify does nothing unless both header data and an existing rating are present.
            headerData?.let { it.rating?.let { ratingInfo ->
                EventTracker.getInstance().track(context, TrackingNames.ratingPage())
                        .put(TrackingNames.eventKey(), TrackingNames.modifyRating())
                        .send()
                val needIntercept = if (listener != null) listener!!.isInterceptingModify(ratingInfo) else false
                if (!needIntercept) {
                    openRatingDialog(true)
                }
            } }
        }
    }

    private fun openRatingDialog(needRequestAbility: Boolean) {
        // The permission check comes first, and a failure stops here before any content check or
        // dialog.
        if (!ImageLoaderUtil.checkPermission(context, true, false)) {
            return
        }
        // The content check runs only when ability is flagged and the viewer has no rating yet;
        // modifying an existing rating skips it.
        if (needRequestAbility && headerData?.rating == null) {
            if (!ImageLoaderUtil.checkContent(context, ratingType, contentId)) {
                return
            }
        }

        // The dialog needs both a content id and the full tag list; if either is missing, nothing
        // is shown.
        if (contentId != null && headerData?.tags?.all != null) {
            RatingDialogLauncher().show(ratingType, contentId!!, context as FragmentActivity,
                    headerData?.rating, headerData?.tags?.all!!, null, ratingPosition)
        }
    }

    fun setListener(listener: RatingActionListener?) {
        this.listener = listener
    }

    fun setIsNeedRatingButton(visibility: Boolean) {
        // Recomputing the buttons right away means this call gives the same result whether it
        // comes before or after setData.
        needRatingButton = visibility
        updateButtons()
    }

    fun setIsWithBottomDivider(isWithBottomDivider: Boolean) {
        findViewById<View>(R.id.ratingHeaderBottomDivider)
                ?.visibility = if (isWithBottomDivider) View.VISIBLE else View.GONE
    }

    /**
     * the RatingActionListener is for host that possibly want to intercept default actions from customer.
     */
    interface RatingActionListener {
        fun isInterceptingAdd(): Boolean
        fun isInterceptingModify(rating: Rating): Boolean
    }

    data class RatingHeaderData(var star: Float, var ratingCount: Long, var rating: Rating?,
            var tags: RatingAllTags)
}
