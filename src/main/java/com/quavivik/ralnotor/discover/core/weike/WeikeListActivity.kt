/*
 * Shows a list screen with a two-part styled title, a category filter dropdown and a list fragment
 * below. onCreate wires the navigation bar and the filter name and arrow views, installs a
 * WeikeListFragment ordered by HOT, then requests categories; only a successful response fills
 * categories and hands them to the filter view. Until categories hold at least one entry, tapping
 * the filter name or arrow shows a loading toast instead of opening the dropdown. Choosing an item
 * closes the dropdown, shows the chosen name, passes the id to the fragment and tracks the
 * selection, while onDismiss and the click toggle keep the arrow icon matching the dropdown's
 * state.
 */
package com.quavivik.ralnotor.discover.core.weike

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ReplacementSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.common.BaseFragmentActivity
import com.quavivik.ralnotor.discover.core.common.widget.CommonNavigateBar
import com.quavivik.ralnotor.discover.core.weike.data.model.CategoryResult
import com.quavivik.ralnotor.discover.core.weike.data.model.CategoryVo
import com.quavivik.ralnotor.discover.core.weike.fragment.WeikeListFragment
import com.quavivik.ralnotor.discover.widget.FilterSelectView
import o.ToastUtils
import shared.ApiCallback
import shared.DiscoverAnalytics
import shared.WeikeRepository

/**
 * 微课列表
 */
class WeikeListActivity : BaseFragmentActivity(), View.OnClickListener, FilterSelectView.OnItemSelectListener, FilterSelectView.OnDismissListener {

    /**
     * Named companion, so callers write WeikeListActivity.start(context); the intent carries no
     * extras.
     */
    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, WeikeListActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var listFragment: WeikeListFragment? = null
    /**
     * Null until the first successful category response; the click handler treats an empty list
     * the same as null.
     */
    private var categories: List<CategoryVo>? = null
    private var filterSelectView: FilterSelectView? = null
    private var filterNameView: TextView? = null
    private var filterDownView: ImageView? = null
    private var navigateBar: CommonNavigateBar? = null
    /**
     * Resets the arrow to the down icon whenever the filter view reports a dismiss.
     */
    override fun onDismiss() {
        filterDownView?.setImageResource(R.drawable.discover_filter_down_icon)
    }

    override fun onItemSelect(categoryId: Long, name: String?) {
        filterSelectView?.dismiss()
        filterNameView?.text = name
        listFragment?.updateCategory(categoryId)
        // The name is tracked as passed in, which may be null.
        DiscoverAnalytics.trackCategorySelect(this, name)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_filter_name,
            R.id.iv_filter_down -> {
                if (categories.isNullOrEmpty()) {
                    ToastUtils.show(this, R.string.discover_network_loading_tips_text)
                } else {
                    if (filterSelectView?.isShowing() == true) {
                        filterSelectView?.dismiss()
                        filterDownView?.setImageResource(R.drawable.discover_filter_down_icon)
                    } else {
                        filterSelectView?.show()
                        filterDownView?.setImageResource(R.drawable.discover_filter_up_icon)
                    }
                }
                // The click is tracked in both branches, including while categories are still
                // loading.
                DiscoverAnalytics.trackFilterClick(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discover_activity_weikelist)
        navigateBar = findViewById(R.id.content_bar)
        navigateBar?.setCallback(object : CommonNavigateBar.Callback {
            override fun onBackClick(bar: View) {
                finish()
            }
        })
        val titleView: TextView = findViewById(R.id.tv_title)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

        filterNameView = findViewById(R.id.tv_filter_name)
        filterNameView?.setOnClickListener(this)
        filterSelectView = findViewById(R.id.content_filter_select)
        filterSelectView?.setOnItemSelectListener(this)
        filterSelectView?.setOnDismissListener(this)
        filterDownView = findViewById(R.id.iv_filter_down)
        filterDownView?.setOnClickListener(this)
        val title = SpannableString(getString(R.string.discover_weike_title))
        // The ranges require a title string of at least 13 characters, or setSpan throws.
        // Characters 0 to 4 are bold at 55 px. Characters 5 to 12 are normal weight and drawn by
        // CenterTextSpan at 38 px, centred vertically beside the larger part.
        title.setSpan(StyleSpan(Typeface.BOLD), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        title.setSpan(StyleSpan(Typeface.NORMAL), 5, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        title.setSpan(AbsoluteSizeSpan(55), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        title.setSpan(CenterTextSpan(38), 5, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        titleView.text = title

        listFragment = WeikeListFragment.newInstance(WeikeListFragment.OrderType.HOT)
        // commitAllowingStateLoss lets the replace go ahead even after state has been saved; the
        // !! holds because listFragment was just assigned.
        supportFragmentManager.beginTransaction().replace(R.id.content, listFragment!!).commitAllowingStateLoss()
        loadCategories()
    }

    fun loadCategories() {
        WeikeRepository.requestCategories(object : ApiCallback<CategoryResult>() {
            // Failures are ignored, including unsuccessful results routed here from onSuccess, so
            // categories stay null and the filter keeps showing the loading toast.
            override fun onFailure(errorCode: Int?, msg: String?) {
            }

            // Cached and fresh responses are handled alike; each success replaces categories and
            // the filter data.
            override fun onSuccess(result: CategoryResult, isCache: Boolean) {
                if (!result.isSuccess) {
                    onFailure(result.code, result.message)
                } else {
                    // A null data field becomes an empty list, which the click handler still
                    // treats as not loaded.
                    categories = result.data ?: emptyList()
                    filterSelectView?.setData(categories)
                }
            }

        })
    }

    /**
     * Draws its text at a fixed pixel size, centred in the line's height rather than sitting on
     * the baseline shared with the larger text.
     */
    class CenterTextSpan(private val mTextSize: Int) : ReplacementSpan() {

        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            val transformed = text.subSequence(start, end)
            // Width is measured with the same resized paint used in draw, so the space reserved
            // matches what is drawn.
            return createTextPaint(paint).measureText(transformed.toString()).toInt()
        }

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float,
            top: Int, y: Int, bottom: Int, paint: Paint) {
            val transformed = text.subSequence(start, end)
            val textPaint = createTextPaint(paint)
            // Ascent is negative and descent positive relative to the baseline. The drawText below
            // moves the baseline so the glyph midpoint, baseline + (ascent + descent) / 2, lands
            // on (top + bottom) / 2. Example: top 0, bottom 100, y 80, ascent -35 and descent 9
            // give 80 - (67 - 50) = 63, and 63 + (-35 + 9) / 2 = 50. Integer division can leave it
            // one pixel off.
            val fm = textPaint.fontMetricsInt
            // Vertically centre the text between top and bottom
            canvas.drawText(transformed.toString(), x, (y - ((fm.descent + y + y + fm.ascent) / 2 - (bottom + top) / 2)).toFloat(), textPaint)
        }

        private fun createTextPaint(paint: Paint): TextPaint {
            // Copying keeps the incoming colour and typeface while the size change stays off the
            // paint used by the rest of the text.
            val result = TextPaint(paint)
            result.textSize = mTextSize.toFloat()
            return result
        }
    }
}
