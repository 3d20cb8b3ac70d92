/*
 * Renders one ranked entry from a JSON object: rank image or number, title with an optional
 * category tag, author, prices, cover, learner count, activity label and a corner badge. bindItem
 * does the work and writes into the item view it is given. GroupRankItemView calls it for each of
 * its three sub-views with their row and slot, while postBindView handles this view being bound
 * directly as a Tangram cell. Clicks are routed through the cell, and the corner badge goes
 * through updateBadges.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.SpanHelper
import org.json.JSONObject
import o.DensityUtils
import o.DensityUtils2
import o.ScreenUtils
import com.tmall.wireless.tangram.structure.BaseCell as Cell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle as CellViewLifecycle
import common.BadgeIconBinder
import o.NumberFormatter
import o.ImageLoader

class GroupRankSubItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), CellViewLifecycle, BadgeIconBinder {
    var data: JSONObject? = null
    var iv_number_rank: ImageView? = null
    var tv_number_rank: TextView? = null
    var tv_title: TextView? = null
    var tv_user_name: TextView? = null
    var tv_current_price: TextView? = null
    var tv_origin_price: TextView? = null
    var iv_cover: ImageView? = null
    var tv_number_people: TextView? = null
    var tv_activity: TextView? = null
    var iv_study_istry: ImageView? = null
    var frameLayout_sort: FrameLayout? = null

    init {
        View.inflate(context, R.layout.discover_item_group_rank, this)
        iv_number_rank = findViewById<View>(R.id.iv_number_rank) as ImageView
        tv_number_rank = findViewById<View>(R.id.tv_number_rank) as TextView
        tv_title = findViewById<View>(R.id.tv_title) as TextView
        tv_user_name = findViewById<View>(R.id.tv_user_name) as TextView
        tv_current_price = findViewById<View>(R.id.tv_current_price) as TextView
        tv_origin_price = findViewById<View>(R.id.tv_origin_price) as TextView
        iv_cover = findViewById<View>(R.id.iv_cover) as ImageView
        tv_number_people = findViewById<View>(R.id.tv_number_people) as TextView
        tv_activity = findViewById<View>(R.id.tv_activity) as TextView
        iv_study_istry = findViewById<View>(R.id.iv_study_istry) as ImageView
        frameLayout_sort = findViewById<View>(R.id.sort_number_root) as FrameLayout
    }

    override fun postBindView(cell: Cell<*>?) {
        // Bound on its own there is no row or slot, so passing -1 for both hides both rank views.
        // A cell without extras binds an empty object.
        cell?.let { bindItem(context, it.extras ?: JSONObject(), this, -1, -1, it) }
    }

    fun bindItem(context: Context, data: JSONObject, item: GroupRankSubItemView?, row: Int, index: Int, cell: Cell<*>) {
        // Every view write goes to item rather than this, and a null item skips them all.
        item?.apply { this.data = data }
        // In row 0, slots 0 to 2 show the rank image and hide the text number. In other rows the
        // image is hidden and only the number shows.
        item?.iv_number_rank?.visibility = if (row == 0) View.VISIBLE else View.GONE
        item?.tv_number_rank?.visibility = if (row == 0 && index < 3) View.GONE else View.VISIBLE
        val icon = when (index) {
            0 -> {
                R.drawable.discover_number_one_icon
            }
            1 -> {
                R.drawable.discover_number_two_icon
            }
            2 -> {
                R.drawable.discover_number_three_icon
            }
            else -> {
                -1
            }
        }
        if (icon != -1) {
            item?.iv_number_rank?.setImageResource(icon)
        }
        // A negative index, as passed by postBindView, drops the number and gives the rank frame a
        // 16dp minimum width instead.
        if (index < 0){
            item?.tv_number_rank?.visibility = View.GONE
            item?.frameLayout_sort?.minimumWidth = DensityUtils2.dp2px(16f)
        }else {
            // The rank counts across rows of three: row 2, index 1 gives 8, and row 3, index 0
            // gives 10.
            item?.tv_number_rank?.text = (row * 3 + index + 1).toString()
            val length = item?.tv_number_rank?.text?.length
            if (length != null) {
                // Two-digit ranks use 32sp and a -6dp top margin instead of 34sp and -5.2dp.
                item?.tv_number_rank?.textSize = if (length >= 2) 32f else 34f
                (item?.tv_number_rank?.layoutParams as? FrameLayout.LayoutParams)?.topMargin = DensityUtils2.dp2px(if (length >= 2) -6f else -5.2f)
            }
        }
        val categoryName = data.optString("categoryName")
        if (categoryName != null && categoryName.isNotEmpty()) {
            // Two spaces on each side widen the range that ImageBackgroundSpan covers.
            val categoryName = "  $categoryName  "
            val spannable = SpannableStringBuilder()
            spannable.append(categoryName)
            spannable.setSpan(SpanHelper.ImageBackgroundSpan(context), 0, categoryName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannable.append(" ")
            spannable.append(data.optString("contentName"))
            // Size and bold start after the padded tag, so only the separating space and
            // contentName are 16sp bold. For example, tag "Art" becomes "  Art  " (7 chars), and
            // styling runs from 7 to the end.
            spannable.setSpan(AbsoluteSizeSpan(DensityUtils.spToPx(context, 16f)), categoryName.length, spannable.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            spannable.setSpan(StyleSpan(Typeface.BOLD), categoryName.length, spannable.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            item?.tv_title?.text=spannable
        } else {
            val contentName = data.optString("contentName")
            val spannable = SpannableStringBuilder()
            spannable.append(contentName)
            spannable.setSpan(AbsoluteSizeSpan(DensityUtils.spToPx(context, 16f)), 0, spannable.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            spannable.setSpan(StyleSpan(Typeface.BOLD), 0, spannable.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            item?.tv_title?.text=spannable
        }

        item?.tv_user_name?.text = data.optString("createUserName")
        val originPrice = data.optBoolean("isActivity")
        // The original price shows only for entries flagged isActivity.
        item?.tv_origin_price?.visibility = if (originPrice) View.VISIBLE else View.GONE
        val priceStr = "" + NumberFormatter.formatPrice(data.optDouble("currentPrice"))
        val spannablePrice = SpannableString(context.getString(R.string.discover_program_price, priceStr))
        // The 14sp span covers just the first character of the formatted resource string, and bold
        // covers the rest.
        spannablePrice.setSpan(AbsoluteSizeSpan(DensityUtils.spToPx(context, 14f)), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spannablePrice.setSpan(StyleSpan(Typeface.BOLD), 1, spannablePrice.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // Without an originalPrice key, the free text replaces the current price, whatever
        // currentPrice holds.
        item?.tv_current_price?.text = if (!data.has("originalPrice")) context.resources.getString(R.string.discover_comment_free) else spannablePrice
        // This text is set even when the view is GONE. optDouble yields NaN for a missing key, and
        // that is what formatPrice then receives.
        item?.tv_origin_price?.text = context.getString(R.string.discover_program_price, "" + NumberFormatter.formatPrice(data.optDouble("originalPrice")))
        // This assignment adds strike-through and keeps the other paint flags.
        item?.tv_origin_price?.paint?.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
        item?.iv_cover?.let { ImageLoader.load(it, data.optString("coverUrl")) }
        item?.tv_number_people?.text = context.getString(R.string.discover_study_member_count, NumberFormatter.formatCount(context, data.optInt("studyNum")))
        val activityName = data.optString("activityName")
        val isAvtivityVisible = data.optBoolean("isActivity")
        // The activity label needs both the isActivity flag and a non-empty activityName.
        val b = isAvtivityVisible && !TextUtils.isEmpty(activityName)
        item?.tv_activity?.visibility = if (b) View.VISIBLE else View.GONE
        item?.tv_activity?.text = activityName
        updateBadges(item?.iv_study_istry, data.optBoolean("isTry"), data.optBoolean("hasDaKa"))
        // The click is registered under the cell's position, and GroupRankItemView clears it on
        // unbind.
        cell.setOnClickListener(item, cell.pos)
    }

    override fun updateBadges(iconView: ImageView?, isTry: Boolean, hasDaKa: Boolean) {
        // When both flags are set, the combined icon wins over either single one. A value of 0
        // means no badge and hides the view.
        val icon = when {
            (hasDaKa && isTry) -> R.drawable.discover_icon_try_daka_left_top
            (hasDaKa) -> R.drawable.discover_icon_daka_left_top
            isTry -> R.drawable.discover_study_is_try_icon
            else -> 0
        }
        if (icon == 0) {
            iconView?.visibility = View.GONE
        } else {
            iconView?.visibility = View.VISIBLE
            iconView?.setImageResource(icon)
        }
    }

    /**
     * There is nothing to undo here. Inside GroupRankItemView, the parent clears this view's click
     * listener.
     */
    override fun postUnBindView(cell: Cell<*>?) {

    }

    override fun cellInited(cell: Cell<*>?) {

    }


}
