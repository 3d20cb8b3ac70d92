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
import shared.Cell
import shared.CellViewLifecycle
import shared.DisplayUtils
import shared.ImageLoadUtils
import shared.RoundTagSpan

class TeacherHorizontalCellItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), CellViewLifecycle {

    private var coverView: ImageView
    private var titleView: TextView
    private var subtitleView: TextView
    private var tagView: TextView

    override fun onUnbindView(cell: Cell<*>?) {

    }

    override fun onCellInit(cell: Cell<*>?) {

    }

    override fun bindView(cell: Cell<*>?) {
        // The text is trimmed first, so a tag of only whitespace counts as empty and shows the
        // plain subtitle.
        val tagText: String? = cell?.getStringParam("categoryName")?.trim()

        var subTitle: String? = cell?.getStringParam("subTitle")?.trim()

        titleView.text = cell?.getStringParam("title")

        // 设置标签
        if (!TextUtils.isEmpty(tagText)) {
            val strokeColor = context.resources.getColor(R.color.discover_recommend_tag_stroke)
            val solidColor = context.resources.getColor(R.color.discover_recommend_tag_solid)
            val textColor = context.resources.getColor(R.color.discover_tag_text_color)
            // The tag and subtitle share one string, and the span covers only the tag characters.
            // For example, tag "Art" and subtitle "Intro" give "ArtIntro" with the span on 0..3.
            val ss = SpannableString(tagText + (subTitle ?: ""))
            // The radius comes from sp, so it scales with the user's font size setting.
            val radius : Int = DisplayUtils.sp2px(context, 10f)
            val padding : Int = DisplayUtils.dip2px(context, 2f)
            val span = RoundTagSpan(strokeColor, solidColor, textColor, radius, padding)
            // The `!!` holds because isEmpty is true for null, so this branch has a non-null tag.
            ss.setSpan(span, 0, tagText!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            subtitleView.text = ss
        } else {
            subtitleView.text = subTitle
        }

        ImageLoadUtils.loadImage(coverView, cell?.getStringParam("coverUrl"))
        // No click listener is set when cell is null.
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
