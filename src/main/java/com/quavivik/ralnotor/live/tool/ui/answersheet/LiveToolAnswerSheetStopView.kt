/*
 * Shows the stop state of the answer sheet, a message and a close button, inflated into this
 * FrameLayout. Taps on the close button go to the callback last given to setOnCloseListener.
 * updateLayout switches between a fixed-width, full-height white side panel for landscape and a
 * full-width, content-wrapping strip with a drawable background for portrait. It needs the view to
 * already have layout params from a parent.
 */
package com.quavivik.ralnotor.live.tool.ui.answersheet

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.quavivik.ralnotor.sale.R
import o.DensityUtils

 class LiveToolAnswerSheetStopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                             defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    private val contentView: TextView
    private val closeView: TextView

    private var onCloseListener: (() -> Unit)? = null

    init {
        View.inflate(context, R.layout.live_tool_answer_sheet_stop, this)

        contentView = findViewById(R.id.live_tool_tv_answer_stop_content)
        closeView = findViewById(R.id.live_tool_tv_answer_close)

        // The field is read at click time, so a listener set or cleared later still applies; with
        // none set the tap does nothing.
        closeView.setOnClickListener {
            onCloseListener?.invoke()
        }
    }

    fun setOnCloseListener(listener: (() -> Unit)?) {
        onCloseListener = listener
    }

     fun updateLayout(isLandscape: Boolean = false) {
        if (isLandscape) {
            setBackgroundColor(Color.WHITE)
            // The params are changed and then assigned back so the new size takes effect; they are
            // null until the view has been added to a parent.
            val setLayoutParams = layoutParams
            setLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            setLayoutParams.width = context.resources.getDimensionPixelSize(R.dimen.live_tool_answer_land_width)
            layoutParams = setLayoutParams

            // The cast holds because the content view is a direct child of this FrameLayout;
            // margins are zeroed so CENTER puts it in the middle of the full-height panel.
            val contentLayoutParams = contentView.layoutParams as LayoutParams
            contentLayoutParams.gravity = Gravity.CENTER
            contentLayoutParams.topMargin = 0
            contentLayoutParams.bottomMargin = 0
            contentView.layoutParams = contentLayoutParams
        } else {
            setBackgroundResource(R.drawable.live_tool_bg_answer)
            val contentLayoutParams = contentView.layoutParams as LayoutParams
            contentLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
            // Portrait centres the message horizontally only and pushes it down with fixed dp
            // margins, converted to pixels for the device density.
            contentLayoutParams.topMargin = DensityUtils.dp2px(context, 84F)
            contentLayoutParams.bottomMargin = DensityUtils.dp2px(context, 118F)
            contentView.layoutParams = contentLayoutParams

            val setLayoutParams = layoutParams
            setLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams = setLayoutParams
        }
    }
}
