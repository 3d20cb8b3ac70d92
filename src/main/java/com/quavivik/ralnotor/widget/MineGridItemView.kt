/*
 * A grid cell that inflates its own layout of name, icon, description and red dot, and sizes
 * itself wrap-content with a top margin. Each public property's setter ignores a value equal to
 * the current one and otherwise pushes the new value to its child view. When the cell's tag is
 * "feedback", a size change is checked against the pixel width the name text needs. If the cell
 * came out narrower, it posts a relayout.
 */
package com.quavivik.ralnotor.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.quavivik.ralnotor.R

import o.DensityUtils2
import o.Logger3
import o.StringUtils

class MineGridItemView : ConstraintLayout {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        View.inflate(context, R.layout.widget_mine_grid_item, this)
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // 15f is handed to DensityUtils2.dp, and the result is used as the top margin in pixels.
        params.topMargin = DensityUtils2.dp(15f)
        layoutParams = params
        mTvName = findViewById(R.id.tv_action_name)
        mIvIcon = findViewById(R.id.iv_action_icon)
        mTvDesc = findViewById(R.id.tv_action_desc)
        mVRedDot = findViewById(R.id.v_action_red_dot)
    }

    private val mTvName: TextView
    private val mIvIcon: ImageView
    private val mTvDesc: TextView
    private val mVRedDot: View

    /**
     * The initial "" is never pushed to the view, so assigning "" first does nothing and the
     * layout's own text remains.
     */
    var nameText = ""
        set(value) {
            if (value == field) {
                return
            }
            field = value
            mTvName.text = field
        }

    var descText = ""
        set(value) {
            if (value == field) {
                return
            }
            field = value
            // INVISIBLE rather than GONE keeps the row's space, so the cell does not shift. The
            // old text stays in the view but is hidden.
            if (field.isEmpty()) {
                mTvDesc.visibility = View.INVISIBLE
            } else {
                mTvDesc.visibility = View.VISIBLE
                mTvDesc.text = field
            }
        }

    /**
     * Because the field starts at 0, assigning 0 is ignored and the layout's own image stays.
     */
    var iconId = 0
        set(value) {
            if (value == field) {
                return
            }
            field = value
            mIvIcon.setImageResource(field)
        }

    var showRed = false
        set(value) {
            if (value == field) {
                return
            }
            field = value
            mVRedDot.visibility = if (field) View.VISIBLE else View.INVISIBLE
        }

    /**
     * Reads the resolved string back into nameText, so getMeasureTextWidth measures the text
     * actually shown.
     */
    fun setNameResId(resId: Int) {
        mTvName.setText(resId)
        nameText = mTvName.text.toString()
    }

    /**
     * Returns the pixel width nameText needs in the name view's paint. The measured width is only
     * logged.
     */
    private fun getMeasureTextWidth(): Float {
        if (StringUtils.isEmpty(nameText)) {
            return 0f
        }
        val measureWidth = mTvName.measuredWidth
        val textNeedWidth = mTvName.paint.measureText(nameText)
        Logger3.d(TAG, "measureWidth $measureWidth textNeedWidth $textNeedWidth")
        return textNeedWidth
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (!isFeedback()) {
            return
        }
        Logger3.d(TAG, "old Size $oldw $oldh new Size $w $h")
        // For example, a new width of 120 against a needed width of 150.5 gives 120 < 150.5, so a
        // relayout is posted. Posting defers the request until after the current pass.
        if (w < getMeasureTextWidth()) {
            Logger3.d(TAG, "prepare to requestLayout")
            // 宽度小于文字所需宽度时重新布局，避免文字被截断
            post {
                requestLayout()
            }
        }
    }

    private fun isFeedback(): Boolean {
        // A null tag becomes "". Any tag that is not the exact string never matches.
        val tag = tag ?: ""
        return tag == TAG_FEED_BACK
    }

    companion object {
        const val TAG = "MineGridItemView"
        const val TAG_FEED_BACK = "feedback"
    }

}
