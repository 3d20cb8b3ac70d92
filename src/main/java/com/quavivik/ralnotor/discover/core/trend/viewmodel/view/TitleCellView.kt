package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.ralnotor.discover.R
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle
import o.ImageLoader

/**
 * A discover cell that shows a picture, a title and a subtitle from its data (under the keys the
 * subclass names); a tap goes to the list's event handler.
 */
open class TitleCellView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        layout: Int = R.layout.discover_item_title_cell
) : LinearLayout(context, attrs), ITangramViewLifeCycle {

    protected open val titleKeys = listOf("title", "contentName")
    protected open val subtitleKeys = listOf("subTitle", "categoryName")
    protected open val imageKeys = listOf("coverUrl", "picUrl")

    protected val image: ImageView? get() = findViewById<View>(R.id.image) as? ImageView
    protected val title: TextView? get() = findViewById<View>(R.id.title) as? TextView
    protected val subtitle: TextView? get() = findViewById<View>(R.id.subtitle) as? TextView

    init {
        inflate(context, layout, this)
    }

    protected fun first(cell: BaseCell<*>, keys: List<String>): String {
        return keys.map { cell.optStringParam(it) ?: "" }.firstOrNull { it.isNotEmpty() } ?: ""
    }

    override fun cellInited(cell: BaseCell<*>) {
    }

    override fun postBindView(cell: BaseCell<*>) {
        title?.text = first(cell, titleKeys)
        subtitle?.text = first(cell, subtitleKeys)
        image?.let { ImageLoader.load(it, first(cell, imageKeys)) }
        cell.setOnClickListener(this, cell.pos)
    }

    override fun postUnBindView(cell: BaseCell<*>) {
        cell.clearClickListener(this, cell.pos)
    }
}

/** A floor's header: its title and "more"; a tap opens the floor's list. */
open class HeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        TitleCellView(context, attrs, R.layout.discover_item_floor_header) {
    override val subtitleKeys = listOf("moreText")

    override fun postBindView(cell: BaseCell<*>) {
        super.postBindView(cell)
        if (subtitle?.text.isNullOrEmpty()) {
            subtitle?.setText(R.string.discover_floor_more)
        }
    }
}

/** The live floor's header (1072). */
class LiveFloorHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HeaderView(context, attrs)

/** The content list's header (1073). */
class ContentListHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HeaderView(context, attrs)

/** The comment floor's header (62). */
class CommentHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HeaderView(context, attrs)

/** The comment floor's footer (63): "see all comments", opening the floor's list. */
class CommentFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HeaderView(context, attrs)

/** A comment: who wrote it, what, and on which content (61). */
class CommentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TitleCellView(context, attrs) {
    override val titleKeys = listOf("userName")
    override val subtitleKeys = listOf("content")
    override val imageKeys = listOf("avatarUrl")
}

/** A course review ("1"). */
class CourseReviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TitleCellView(context, attrs)

/** A group ("3"). */
class GroupHorizontalCellItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TitleCellView(context, attrs)

/** A group of the fission floor ("8"). */
class GroupFissionItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TitleCellView(context, attrs)

/** An icon of the icon rows (21). */
class BannerIconItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TitleCellView(context, attrs)

/** The right project of a pair (32). */
class BannerProjectItemRight @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TitleCellView(context, attrs)

/** A sponsored project on the left of a pair (33). */
class BannerDspProjectItemLeft @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TitleCellView(context, attrs)

/** A sponsored project on the right of a pair (34). */
class BannerDspProjectItemRight @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TitleCellView(context, attrs)

/** A promotion's banner (67), as the promotion floor brings it. */
class BannerPromotionItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TitleCellView(context, attrs) {
    override val titleKeys = listOf("bannerTitle", "title")
    override val imageKeys = listOf("bannerImg", "picUrl")
}

/** A group's live a user can reserve (13): its title and how many reserved it. */
class GroupReserveItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TitleCellView(context, attrs) {
    override fun postBindView(cell: BaseCell<*>) {
        super.postBindView(cell)
        subtitle?.text = context.getString(R.string.discover_reserve_count, cell.optLongParam("studyNum"))
    }
}

/** A divider between floors ("header_divider"). */
open class DividerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs), ITangramViewLifeCycle {
    init {
        setBackgroundResource(R.color.discover_category_color)
        minimumHeight = o.DensityUtils.dp2px(context, 8f)
    }

    override fun cellInited(cell: BaseCell<*>) {}

    override fun postBindView(cell: BaseCell<*>) {}

    override fun postUnBindView(cell: BaseCell<*>) {}
}

/** The divider under the icon rows ("footer_divider"). */
class BannerIconFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : DividerView(context, attrs)
