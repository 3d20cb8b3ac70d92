/*
 * Renders one list cell with a cover image, a title and a subtitle line that may start with a
 * rounded tag. The constructor inflates the layout and caches the child views. postBindView fills
 * them from the cell's title, subTitle, categoryName and coverUrl params. It then registers this
 * view with the cell for click handling at the cell's position.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.ralnotor.discover.R
import com.tmall.wireless.tangram.structure.BaseCell as Cell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle as CellViewLifecycle
import o.DensityUtils
import o.DensityUtils2
import o.ScreenUtils
import o.ImageLoader
import shared.RoundTagSpan

class TeacherHorizontalCellItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), CellViewLifecycle {

    private var coverView: ImageView
    private var titleView: TextView
    private var subtitleView: TextView
    private var tagView: TextView

    override fun postUnBindView(cell: Cell<*>?) {

    }

    override fun cellInited(cell: Cell<*>?) {

    }

    override fun postBindView(cell: Cell<*>?) {
        // Both strings are trimmed; a null cell makes every param null, which leads to the
        // untagged branch.
        val tagText: String? = cell?.optStringParam("categoryName")?.trim()

        var subTitle: String? = cell?.optStringParam("subTitle")?.trim()

        titleView.text = cell?.optStringParam("title")

        // 设置标签
        if (!TextUtils.isEmpty(tagText)) {
            val strokeColor = context.resources.getColor(R.color.discover_recommend_tag_stroke)
            val solidColor = context.resources.getColor(R.color.discover_recommend_tag_solid)
            val textColor = context.resources.getColor(R.color.discover_tag_text_color)
            // Tag and subtitle are joined with no separator; the span covers only the tag's
            // characters. Example: tag "Math" and subtitle "Algebra" give "MathAlgebra" with the
            // span on indices 0 to 4, and a null subtitle leaves just the tag.
            val ss = SpannableString(tagText + (subTitle ?: ""))
            val radius : Int = DensityUtils.spToPx(context, 10f)
            val padding : Int = DensityUtils.dp2px(context, 2f)
            val span = RoundTagSpan(strokeColor, solidColor, textColor, radius, padding)
            // The !! holds because isEmpty just returned false, so tagText is not null here.
            ss.setSpan(span, 0, tagText!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            subtitleView.text = ss
        } else {
            subtitleView.text = subTitle
        }

        ImageLoader.load(coverView, cell?.optStringParam("coverUrl"))
        cell?.setOnClickListener(this, cell.position)
    }

    init {
        inflate(context, R.layout.discover_item_teacher, this)
        setBackgroundResource(R.drawable.discover_list_item_normal_selecter)

        coverView = findViewById<View>(R.id.image) as ImageView
        titleView = findViewById<View>(R.id.title) as TextView
        subtitleView = findViewById<View>(R.id.subtitle) as TextView
        tagView = findViewById<View>(R.id.text_tag) as TextView
    }
}
