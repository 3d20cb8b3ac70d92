/*
 * Renders one horizontal content card in one of three states (live, forecast or review), chosen by
 * the cell's "contentSmallType" int. The constructor inflates the layout and caches its child
 * views. postBindView fills the title and cover, then runs one state branch that sets the live
 * badge, the category tag's margin and background, and the description text. When the cover's
 * palette arrives, the description strip is repainted with the palette's dominant color. The badge
 * animation is started on a live bind and stopped in postUnBindView, so those two calls pair.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.support.v7.graphics.Palette
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavivik.ralnotor.discover.R

import com.tmall.wireless.tangram.structure.BaseCell as Cell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle as CellView
import o.DensityUtils
import o.DensityUtils2
import o.ScreenUtils
import o.ImageLoader
import o.NumberFormatter
import o.DateUtils
import o.AccountSession
import o.PaletteHelper

/**
 * 即将上线/直播中/回顾item布局
 */
class LiveHorizontalCellItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), CellView {

    /**
     * Values compared against the cell's "contentSmallType"; any other value, or a null cell,
     * matches no branch and leaves the category and description views as the last bind left them.
     */
    companion object {
        // 直播
        const val TYPE_LIVE = 0
        // 即将上线
        const val TYPE_FORECAST = 1
        // 回顾
        const val TYPE_REVIEW = 2
    }

    /**
     * Every view field is non-null and is assigned in init, which Kotlin requires before any use.
     */
    private var coverImage: ImageView
    private var descriptionLayout: LinearLayout
    private var liveAnimImage: ImageView
    private var categoryText: TextView
    private var titleText: TextView
    private var descText: TextView
    private var liveLayout: LinearLayout

    init {
        // Inflating with this as root attaches the layout's children here, which is why the
        // findViewById calls below can find them.
        inflate(getContext(), R.layout.discover_item_live_item, this)
        orientation = LinearLayout.VERTICAL

        // 卡片间距
        setPadding(0, 0, DensityUtils.dp2px(context, 10f), DensityUtils.dp2px(context, 8f))
        // These casts throw ClassCastException if a layout id is ever bound to a different view
        // type.
        coverImage = findViewById<View>(R.id.image) as ImageView
        liveAnimImage = findViewById<View>(R.id.count_tag_live_anim) as ImageView
        categoryText = findViewById<View>(R.id.category) as TextView
        titleText = findViewById<View>(R.id.title) as TextView
        descText = findViewById<View>(R.id.desc) as TextView
        descriptionLayout = findViewById<View>(R.id.linear_description) as LinearLayout
        liveLayout = findViewById<View>(R.id.live_linear) as LinearLayout
    }

    /**
     * Overloads View.setBackground(Drawable) only by parameter type, and it paints
     * descriptionLayout, not this view; a null palette, or one with no dominant swatch, falls back
     * to the resource color.
     */
    private fun setBackground(palette: Palette?) {
        val cornerRadius = DensityUtils.dp2px(context, 8F).toFloat()
        val defaultColor = context.resources.getColor(R.color.discover_live_description_bg)
        val color = palette?.getDominantColor(defaultColor) ?: defaultColor
        val roundShape =
            RoundRectShape(floatArrayOf(0F, 0F, 0F, 0F, cornerRadius, cornerRadius, cornerRadius, cornerRadius), null, null)
        ShapeDrawable(roundShape).apply {
            paint.color = color
            paint.style = Paint.Style.FILL
            descriptionLayout.background = this
        }
    }

    /**
     * 直播卡片展示
     * 状态： 即将上课1、直播中0、回顾2
     */
    override fun postBindView(cell: Cell<*>?) {
        titleText.setText(cell?.optStringParam("contentName"))
        val url = cell?.optStringParam("coverUrl")
        // The strip color changes only when the loader calls back, so until then it keeps its
        // previous background.
        ImageLoader.loadWithPalette(coverImage, url, object : PaletteHelper.PaletteCallback {
            override fun onPalette(palette: Palette?) {
                setBackground(palette)
            }
        })

        // 曝光跟踪
        cell?.let {
            // Registers this view as the cell's click target together with the cell's position.
            it.setOnClickListener(this, it.pos)
        }

        val category = cell?.optStringParam("categoryName")
        // 即将开始
        if (cell?.optIntParam("contentSmallType") == TYPE_FORECAST) {
            // 去除直播中标识
            liveLayout.visibility = View.GONE
            // The margin is set on every bind (0dp for forecast and review, 50dp for live to clear
            // the badge) because the same view may have been bound in another state before; if the
            // params are not RelativeLayout params the cast yields null and nothing is changed.
            var params = categoryText.layoutParams as? RelativeLayout.LayoutParams
            params?.apply {
                leftMargin = DensityUtils.dp2px(context, 0F)
            }
            categoryText.layoutParams = params
            // A null or empty category hides the tag entirely.
            if (!TextUtils.isEmpty(category)) {
                categoryText.visibility = View.VISIBLE
                categoryText.text = category
                categoryText.setBackgroundResource(R.drawable.discover_category_bg_no_live)
            } else {
                categoryText.visibility = View.GONE
            }

            // cell is known non-null here because the type check above could only match on a
            // non-null cell; a missing forecastInfo object or key passes an empty string to the
            // formatter.
            descText.text = DateUtils.formatForecastRange(
                AccountSession.getInstance().serverTime,
                cell.optJsonObjectParam("forecastInfo")?.optString("forecastStartDate") ?: "",
                cell.optJsonObjectParam("forecastInfo")?.optString("forecastEndDate") ?: ""
            )
        } else if (cell?.optIntParam("contentSmallType") == TYPE_LIVE) {
            // 直播中
            val animDrawable = liveAnimImage.drawable as? AnimationDrawable
            // A drawable that is not an AnimationDrawable makes the cast null, so the start is
            // skipped.
            animDrawable?.apply { start() }
            liveLayout.visibility = View.VISIBLE
            var params = categoryText.layoutParams as? RelativeLayout.LayoutParams
            params?.apply {
                leftMargin = DensityUtils.dp2px(context, 50F)
            }
            categoryText.layoutParams = params
            if (!TextUtils.isEmpty(category)) {
                // The badge background depends on whether a category follows it, and the category
                // tag then uses its with-live background to match.
                liveLayout.setBackgroundResource(R.drawable.discover_item_live_bg_daka)
                categoryText.visibility = View.VISIBLE
                categoryText.text = category
                categoryText.setBackgroundResource(R.drawable.discover_category_bg_with_live)
            } else {
                liveLayout.setBackgroundResource(R.drawable.discover_item_live_bg)
                categoryText.visibility = View.GONE
            }

            // optInt returns 0 for a missing key, and a missing liveInfo object also falls back to
            // 0, so the text then shows a count of zero.
            val userCount = cell.optJsonObjectParam("liveInfo")?.optInt("liveUserCount") ?: 0
            descText.text = resources.getString(R.string.discover_format_ancient_list_item_content_liveCount,
                NumberFormatter.formatCount(context, userCount))
        } else if (cell?.optIntParam("contentSmallType") == TYPE_REVIEW) {
            // 回顾
            liveLayout.visibility = View.GONE
            var params = categoryText.layoutParams as? RelativeLayout.LayoutParams
            params?.apply {
                leftMargin = DensityUtils.dp2px(context, 0F)
            }
            categoryText.layoutParams = params
            if (!TextUtils.isEmpty(category)) {
                categoryText.visibility = View.VISIBLE
                categoryText.text = category
                categoryText.setBackgroundResource(R.drawable.discover_category_bg_no_live)
            } else {
                categoryText.visibility = View.GONE
            }

            // Same fallback as the live count: a missing reviewInfo object or playCount key yields
            // 0.
            val playCount = cell.optJsonObjectParam("reviewInfo")?.optInt("playCount") ?: 0
            descText.text = resources.getString(R.string.discover_format_ancient_list_item_content_play,
                NumberFormatter.formatCount(context, playCount))
        }
    }

    override fun postUnBindView(cell: Cell<*>?) {
        // Stops the badge animation started in the live branch of postBindView; doing this on
        // every unbind is harmless when it never started.
        val animDrawable = liveAnimImage.drawable as? AnimationDrawable
        animDrawable?.apply { stop() }
    }

    override fun cellInited(cell: Cell<*>?) {

    }
}
