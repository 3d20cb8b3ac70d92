/*
 * Binds one program list row: cover, title, subtitle, subscriber count and lesson count, all taken
 * from a cell. Both counts are read from the cell's "extend" JSON object. Each nonzero count is
 * formatted once, and the result is written back into extend under a "cache_" key, so later binds
 * of the same cell reuse the string. The divider shows only when a subscriber count is present;
 * the unbind and init hooks do nothing.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.ralnotor.discover.R

import com.tmall.wireless.tangram.structure.BaseCell as Cell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle as CellView
import o.ImageLoader
import o.NumberFormatter

/**
 * 直播分类列表 -- 节目分类列表item布局
 */
class ProgramListItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), CellView {

    private var coverImage: ImageView
    private var titleText: TextView
    private var subtitleText: TextView
    private var subscribeCountText: TextView
    private var courseCountText: TextView
    private var dividerLine: View

    init {
        inflate(getContext(), R.layout.discover_item_programlist, this)
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.drawable.discover_list_item_normal_selecter)
        coverImage = findViewById<View>(R.id.image) as ImageView
        titleText = findViewById<View>(R.id.text_title) as TextView
        subtitleText = findViewById<View>(R.id.text_subtitle) as TextView
        subscribeCountText = findViewById<View>(R.id.text_subscribe_count) as TextView
        courseCountText = findViewById<View>(R.id.text_course_count) as TextView
        dividerLine = findViewById<View>(R.id.view_divider_line) as View
    }

    override fun postBindView(cell: Cell<*>?) {
        // With a null extend, both count texts end up empty and the divider is hidden.
        val extend = cell?.optJsonObjectParam("extend")

        titleText.text = cell?.optStringParam("title")
        subtitleText.text = cell?.optStringParam("subTitle")

        // Reset on every bind so a row that has no counts clears text left from an earlier bind.
        var countStr = ""
        var lessonStr = ""
        if (extend != null) {
            // A count of 0 is treated like a missing key; getInt throws JSONException if the value
            // cannot be read as a number.
            if (extend.has("subscribeCount") && extend.getInt("subscribeCount") != 0) {
                var subCountStr = ""
                // 格式化结果缓存在 extend 中，避免重复计算
                if (extend.has("cache_subscribeCount")) {
                    subCountStr = extend.getString("cache_subscribeCount")
                } else {
                    subCountStr = NumberFormatter.formatCount(context, extend.getLong("subscribeCount"))
                    extend.put("cache_subscribeCount", subCountStr)
                }
                // The formatted count is placed into the string resource's format argument.
                countStr = context.getString(R.string.discover_subscribe_count, subCountStr)
            }
            // Same caching scheme as the subscriber count, under the "cache_videoCount" key.
            if (extend.has("videoCount") && extend.getInt("videoCount") != 0) {
                var videoCountStr = ""
                if (extend.has("cache_videoCount")) {
                    videoCountStr = extend.getString("cache_videoCount")
                } else {
                    videoCountStr = NumberFormatter.formatCount(context, extend.getLong("videoCount"))
                    extend.put("cache_videoCount", videoCountStr)
                }
                lessonStr = context.getString(R.string.discover_course_count, videoCountStr)
            }
        }
        subscribeCountText.text = countStr
        courseCountText.text = lessonStr
        // The divider follows only the subscriber text; a row with lessons but no subscribers
        // hides it.
        dividerLine.visibility = if (TextUtils.isEmpty(countStr)) View.GONE else View.VISIBLE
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
