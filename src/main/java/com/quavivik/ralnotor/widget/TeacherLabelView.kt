/*
 * Renders a list of course teacher labels as icons, in one of two layouts chosen by the
 * `image_text_mode` attribute. In plain mode every label becomes a square icon in one horizontal
 * row, and names are ignored. In image-text mode labels are grouped in pairs by `splitLabelVo`,
 * and each pair becomes a centred row of icon-plus-name items. `LabelRESVo` icons load from a
 * drawable resource. `LabelURLVo` icons go through the `ImageLoadListener`, which must be set
 * before `updateView`, or those icons stay empty.
 */
package com.quavivik.ralnotor.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.ralnotor.uikit.R

import shared.CollectionUtils
import o.DensityUtils2

/**
 * 【说明】
 *         课程老师标签
 */
class TeacherLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * 20dp converted to pixels; used when the `line_height` attribute is absent.
     */
    private val DEFAULT_LINE_HEIGHT: Int = DensityUtils2.dp(20f)
    private var mIsImageTextMode: Boolean = false
    private var mLineHeight: Float = 0f
    private var mTextColor: Int = 0
    private var mTextSize :Int = 0
    private var mImageLoadListener : ImageLoadListener? = null

    init {
        val tya = context.obtainStyledAttributes(attrs, R.styleable.CCUK_TeacherLabelView)
        mIsImageTextMode = tya.getBoolean(R.styleable.CCUK_TeacherLabelView_image_text_mode, false)
        mLineHeight = tya.getDimension(R.styleable.CCUK_TeacherLabelView_line_height, DEFAULT_LINE_HEIGHT.toFloat())
        mTextColor = tya.getColor(R.styleable.CCUK_TeacherLabelView_text_color, context.resources.getColor(R.color.cc_hint_color2))
        // The fallback 12 is raw pixels, not sp, because `getDimensionPixelSize` returns its
        // default unchanged.
        mTextSize = tya.getDimensionPixelSize(R.styleable.CCUK_TeacherLabelView_text_size, 12)
        tya.recycle()

        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Removes all earlier children first, so each call fully replaces the labels; a null or empty
     * list leaves the view empty.
     */
    fun updateView(labels:List<LabelVo>?) {
        removeAllViews()
        if (CollectionUtils.isEmpty(labels)) {
            return
        }
        if (mIsImageTextMode) {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // For example, five labels become rows [0,1], [2,3] and [4], each stacked vertically
            // and centred.
            val splits = splitLabelVo(labels!!)
            for (splitIndex in splits.indices) {

                val lineContainer = LinearLayout(context)
                lineContainer.orientation = HORIZONTAL
                lineContainer.gravity = Gravity.CENTER
                splits[splitIndex].forEachIndexed { index, item ->
                    val labelContainer = LinearLayout(context)
                    labelContainer.orientation = HORIZONTAL
                    labelContainer.gravity = Gravity.CENTER_VERTICAL
                    val llLp = LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
                    // The first item of a row gets a 6dp right margin and the second a 6dp left
                    // margin, which leaves 12dp between a pair; a lone last item gets only the
                    // right margin.
                    if (index % 2 > 0) {
                        llLp.leftMargin = DensityUtils2.dp2px(context, 6f)
                    } else {
                        llLp.rightMargin = DensityUtils2.dp2px(context, 6f)
                    }
                    labelContainer.layoutParams = llLp

                    val iv = ImageView(context)
                    iv.scaleType = ImageView.ScaleType.FIT_XY

                    if (item is LabelRESVo) {
                        iv.setImageResource(item.icon)
                    } else if (item is LabelURLVo) {
                        mImageLoadListener?.loadImage(iv, item.icon)
                    }
                    // The icon is a square with sides of `mLineHeight` pixels, which is also the
                    // row height set below.
                    labelContainer.addView(iv,mLineHeight.toInt(),mLineHeight.toInt())

                    val tv = TextView(context)
                    if (item is LabelRESVo) {
                        tv.text = item.name
                    } else if (item is LabelURLVo) {
                        tv.text = item.name
                    }
                    // The size is in pixels because `mTextSize` came from `getDimensionPixelSize`.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())
                    tv.setTextColor(mTextColor)

                    val spaceLp = LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
                    spaceLp.leftMargin = DensityUtils2.dp2px(context, 2f)
                    tv.layoutParams = spaceLp
                    labelContainer.addView(tv)
                    lineContainer.addView(labelContainer)
                }
                addView(lineContainer, LayoutParams.WRAP_CONTENT, mLineHeight.toInt())
            }
            invalidate()
        } else {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // Icons are added back to back with no margins; label names are not shown in this
            // mode.
            labels!!.forEach { item ->
                val iv = ImageView(context)
                iv.scaleType = ImageView.ScaleType.FIT_XY
                if (item is LabelRESVo) {
                    iv.setImageResource(item.icon)
                } else if (item is LabelURLVo) {
                    mImageLoadListener?.loadImage(iv, item.icon)
                }
                addView(iv,mLineHeight.toInt(),mLineHeight.toInt())
            }
            invalidate()
        }
    }

    /**
     * Returns pixels, as a float.
     */
    fun getLabelLineHeight() = mLineHeight

    /**
     * With count = size / 2 and left = size % 2, five labels give count 2 and left 1, so the
     * slices are [0,2), [2,4) and [4,5). Lists of two or fewer stay as one row. The slices are
     * `subList` views backed by the input list.
     */
    private fun splitLabelVo(labels:List<LabelVo>) : List<List<LabelVo>> {
        if (CollectionUtils.isEmpty(labels)) {
            return emptyList()
        }
        val processed = mutableListOf<List<LabelVo>>()
        if (labels.size <= 2) {
            processed.add(labels)
        } else {
            val count = labels.size / 2 // 多少组
            val left = labels.size % 2 // 剩余1

            for (index in 0 until count) {
                processed.add(labels.subList(2 * index, 2 * index + 2))
            }
            if (left > 0) {
                processed.add(labels.subList(2 * count, 2 * count + left))
            }
        }

        return processed
    }

    fun setImageLoadListener(loadListener:ImageLoadListener) {
        mImageLoadListener = loadListener
    }

    interface ImageLoadListener {
        fun loadImage(iv:ImageView,imageUrl:String)
    }

    /**
     * A subclass other than these two gets an empty ImageView, and in image-text mode an empty
     * TextView too.
     */
    open class LabelVo
    class LabelRESVo(val name: String, val icon: Int) : LabelVo()
    class LabelURLVo(val name: String, val icon: String) : LabelVo()
}
