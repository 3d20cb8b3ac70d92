/*
 * Wraps one TextView in a RelativeLayout so a template can place text at absolute margins with a
 * chosen alignment, style and focus background. setLayoutWithAlign sizes the container, lets the
 * text wrap its content and positions it with RelativeLayout rules; setTextStyle and setTexts then
 * set its look and content. In debug mode a clickable outline is added over the box. Child lookups
 * by id are cached in a map built on first use until clearViews empties it.
 */
package com.quavivik.ralnotor.fission.template.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavivik.ralnotor.fission.template.R

import java.util.HashMap

import common.Phoenix
import common.TemplateConst

class TemplateTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private val textView = TextView(context)
    private var views: HashMap<Int, View?>? = null

    /**
     * Focusability is set on the container; the focused background comes from the shared config,
     * the unfocused one is a fixed drawable.
     */
    fun setFocusState(focusState: Boolean) {
        this.isFocusable = focusState
        if (focusState) {
            textView.setBackgroundResource(Phoenix.instance().config().focusedTextBackground())
        } else {
            textView.setBackgroundResource(R.drawable.cc_template_text_unfocused)
        }
    }

    fun setLayoutWithAlign(leftMargin: Int, topMargin: Int, width: Int, height: Int, textAlign: String) {
        (layoutParams as? LayoutParams)?.leftMargin = leftMargin

        (layoutParams as? LayoutParams)?.topMargin = topMargin

        // Layout params must already be assigned; margins apply only when they are RelativeLayout
        // params, while width and height are always set.
        layoutParams.width = width

        layoutParams.height = height

        // The text wraps its content and is positioned inside the fixed box by the rules below.
        textView.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )

        (textView.layoutParams as? LayoutParams)?.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
        (textView.layoutParams as? LayoutParams)?.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        (textView.layoutParams as? LayoutParams)?.removeRule(RelativeLayout.CENTER_IN_PARENT)
        (textView.layoutParams as? LayoutParams)?.removeRule(RelativeLayout.CENTER_HORIZONTAL)
        (textView.layoutParams as? LayoutParams)?.removeRule(RelativeLayout.CENTER_VERTICAL)

        // Left and right alignment pin the text to that edge and center it vertically; center
        // alignment centers it both ways.
        if (textAlign == TemplateConst.alignLeft()) {
            textView.gravity = Gravity.LEFT
            (textView.layoutParams as? LayoutParams)?.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            (textView.layoutParams as? LayoutParams)?.addRule(RelativeLayout.CENTER_VERTICAL)
        } else if (textAlign == TemplateConst.alignCenter()) {
            textView.gravity = Gravity.CENTER
            (textView.layoutParams as? LayoutParams)?.addRule(RelativeLayout.CENTER_IN_PARENT)
        } else if (textAlign == TemplateConst.alignRight()) {
            textView.gravity = Gravity.RIGHT
            (textView.layoutParams as? LayoutParams)?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            (textView.layoutParams as? LayoutParams)?.addRule(RelativeLayout.CENTER_VERTICAL)
        } else {
            // Any value that matches none of the three constants falls back to left alignment.
            textView.gravity = Gravity.LEFT
            (textView.layoutParams as? LayoutParams)?.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            (textView.layoutParams as? LayoutParams)?.addRule(RelativeLayout.CENTER_VERTICAL)
        }

        // in debug mode outline the bounds and log them on click
        if (Phoenix.instance().config().isDebug()) {
            val debugTextView = View(context)

            debugTextView.setBackgroundResource(R.drawable.cc_template_debug_rect_text)

            debugTextView.setOnClickListener(
                DebugRectClickListener(
                    leftMargin,
                    topMargin,
                    width,
                    height
                )
            )

            // The outline fills the whole box, not just the text, and sits above the text because
            // it is added later.
            addView(debugTextView, LayoutParams(width, height))
        }
    }

    /**
     * With the defaults the text is limited to one line.
     */
    fun setTextStyle(
        maxLines: Int = 1,
        maxWidth: Int = Integer.MAX_VALUE,
        color: Int,
        textSize: Float,
        styleSet: Set<String>?
    ) {
        // Single line also stops wrapping, so long text stays on one line. It is set before the
        // line count, which turning it off resets.
        textView.isSingleLine = maxLines == 1
        textView.maxLines = maxLines

        // Hint and text share one color.
        textView.setHintTextColor(color)

        textView.setTextColor(color)

        // The size is taken in pixels, not scaled units.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

        // Start from normal style with anti-aliasing only; the loop below can add to both.
        var textStyle = Typeface.NORMAL

        var flags = Paint.ANTI_ALIAS_FLAG

        // A null set leaves both untouched. Example: a set holding the bold and strike-through
        // values yields anti-alias plus strike-through flags and a bold typeface; unmatched values
        // are ignored.
        styleSet?.forEach {
            if (it == TemplateConst.normalStyle()) {
                // adds no flag or style
            } else if (it == TemplateConst.strikeThroughStyle()) {
                flags = flags or Paint.STRIKE_THRU_TEXT_FLAG
            } else if (it == TemplateConst.boldStyle()) {
                textStyle = textStyle or Typeface.BOLD
            }
        }

        // Assigning flags replaces every paint flag, so strike-through from an earlier call is
        // cleared when the new set lacks it.
        textView.paint.flags = flags

        textView.typeface = Typeface.defaultFromStyle(textStyle)
    }

    fun setTexts(hintStr: String?, textStr: String?) {
        // The hint shows only while the text is empty; either may be null.
        textView.hint = hintStr

        textView.text = textStr
    }

    init {
        addView(textView)
    }

    /**
     * clear all view of the cache.
     */
    fun clearViews() {
        views?.clear()
    }

    /**
     * find child by id and cache it to easily find faster next time.
     */
    fun findCachedView(id: Int): View? {
        if (null == views) {
            views = HashMap()
        }
        var view = views!![id]
        if (null == view) {
            // A miss stores null, so an absent id is searched again on every call.
            view = findViewById(id)
            views!![id] = view
        }

        return view

    }
}
