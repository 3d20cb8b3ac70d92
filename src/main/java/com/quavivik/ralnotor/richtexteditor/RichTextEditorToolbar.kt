package com.quavivik.ralnotor.richtexteditor

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.ralnotor.richtexteditor.data.RichTextToolbarButton
import common.EditorCallback
import common.PopoverItem
import common.TextFormat

/**
 * The rich-text editor's toolbar: its buttons (by RichTextToolbarButton), then the middle ones
 * (undo and redo); a tap on the image, audio or style button is told to the editor's screen.
 */
class RichTextEditorToolbar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /** Makes the toolbar's extra buttons. */
    inner class ButtonFactory {
        fun createUndoButton(): View = button(RichTextToolbarButton.UNDO)

        fun createRedoButton(): View = button(RichTextToolbarButton.REDO)
    }

    /** The choices of the toolbar's popover and the one chosen. */
    inner class Popover {
        fun getSelectedItem(): PopoverItem? = popoverItems.firstOrNull { it.isChecked() }
    }

    val buttonFactory = ButtonFactory()
    val mMiddleButtons = mutableListOf<View>()
    var callback: EditorCallback? = null
    private var buttons = RichTextToolbarButton.values().toList()
    private val hidden = mutableSetOf<RichTextToolbarButton>()
    private val disabled = mutableSetOf<RichTextToolbarButton>()
    private val popoverItems = mutableListOf<PopoverItem>()
    private val popover = Popover()

    init {
        orientation = HORIZONTAL
    }

    fun setButtons(buttons: Array<RichTextToolbarButton>) {
        this.buttons = buttons.toList()
        render()
    }

    fun showButtons(vararg buttons: RichTextToolbarButton) {
        hidden.removeAll(buttons)
        render()
    }

    fun hideButtons(vararg buttons: RichTextToolbarButton) {
        hidden.addAll(buttons)
        render()
    }

    fun setButtonEnabled(enabled: Boolean, button: RichTextToolbarButton) {
        if (enabled) disabled.remove(button) else disabled.add(button)
        render()
    }

    fun getPopoverItems(): List<PopoverItem> = popoverItems

    fun getPopover(): Popover = popover

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        render()
    }

    private fun render() {
        removeAllViews()
        buttons.filter { it !in hidden }.forEach { addView(button(it), LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)) }
        mMiddleButtons.forEach {
            (it.parent as? LinearLayout)?.removeView(it)
            addView(it, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
    }

    private fun button(button: RichTextToolbarButton): View = TextView(context).apply {
        text = button.label
        gravity = Gravity.CENTER
        tag = button
        isEnabled = button !in disabled
        setOnClickListener {
            when (button) {
                RichTextToolbarButton.IMAGE -> callback?.onToolbarClickImage()
                RichTextToolbarButton.AUDIO -> callback?.onToolbarClickAudio()
                RichTextToolbarButton.TEXT_STYLE -> callback?.onTextFormatChanged(TextFormat.BOLD)
                RichTextToolbarButton.HORIZONTAL_RULE, RichTextToolbarButton.TEXT_LINE -> callback?.onTextFormatChanged(TextFormat.HORIZONTAL_RULE)
                else -> Unit
            }
        }
    }
}
