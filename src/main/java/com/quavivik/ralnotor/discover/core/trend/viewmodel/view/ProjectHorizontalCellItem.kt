/*
 * Binds a simple program card: the title text and cover image come from the cell's "title" and
 * "coverUrl" params. The view is also registered as the cell's click target with the cell's
 * position. The init and unbind hooks hold no state to set up or release, so they are empty.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavivik.ralnotor.discover.R

import com.tmall.wireless.tangram.structure.BaseCell as Cell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle as CellView
import o.ImageLoader

/**
 * 分发列表 -- 优秀节目走近布局
 */
class ProjectHorizontalCellItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), CellView {
    private var coverImage: ImageView
    private var titleText: TextView

    init {
        // Inflating with this as root lets findViewById locate the image and title below.
        inflate(getContext(), R.layout.discover_item_project, this)
        coverImage = findViewById<View>(R.id.image) as ImageView
        titleText = findViewById<View>(R.id.title) as TextView
    }

    override fun postBindView(cell: Cell<*>?) {
        titleText.text = cell?.optStringParam("title")
        ImageLoader.load(coverImage, cell?.optStringParam("coverUrl"))
        // 曝光跟踪
        cell?.let {
            it.setOnClickListener(this, it.pos)
        }
    }

    override fun postUnBindView(cell: Cell<*>?) {
    }

    override fun cellInited(cell: Cell<*>?) {

    }
}
