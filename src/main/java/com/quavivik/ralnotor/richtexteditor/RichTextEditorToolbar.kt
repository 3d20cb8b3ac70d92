/*
 * Builds a horizontal bar of equal-width text buttons and rebuilds it from scratch on every
 * change. The button order and the hidden, disabled and visible sets are the shared state each
 * setter updates before calling render. render adds the filtered RichTextToolbarButton entries,
 * then the caller's mMiddleButtons, then a settings button when settings items exist. Taps go to
 * the EditorCallback. The settings button opens SettingsPopover, whose single switch edits
 * targetItem and reports it through the same callback.
 */
package com.quavivik.ralnotor.richtexteditor

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.ralnotor.richtexteditor.data.RichTextToolbarButton
import com.quavivik.ralnotor.richtexteditor.popover.PopoverContainer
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
        /**
         * Each call makes a fresh button wired like the toolbar's own; putting it in
         * mMiddleButtons places it in the bar on the next render.
         */
        fun createUndoButton(): View = button(RichTextToolbarButton.UNDO)

        fun createRedoButton(): View = button(RichTextToolbarButton.REDO)
    }

    /** The settings popover: the switch of its one item (targetItem), shown above the settings button. */
    inner class SettingsPopover : PopoverContainer(context) {
        /**
         * Created with an empty title; the popover always edits this item, never one from
         * mSettingsPopoverItems.
         */
        val targetItem = PopoverItem("")

        override fun createRootView(): View = LayoutInflater.from(context).inflate(R.layout.cc_richtexteditor_popover_settings, null)

        fun getSelectedItem(): PopoverItem = targetItem

        fun show(anchor: View) {
            val switch = rootContainerView.findViewById<CheckBox>(R.id.popover_settings_switch)
            // The listener is removed before isChecked is set, so restoring the stored state does
            // not report a toggle the user never made.
            switch.setOnCheckedChangeListener(null)
            // A non-zero titleRes takes priority over the plain title.
            switch.text = if (targetItem.titleRes != 0) context.getString(targetItem.titleRes) else targetItem.title
            switch.isChecked = targetItem.isChecked
            switch.setOnCheckedChangeListener { _, checked ->
                targetItem.isChecked = checked
                callback?.onPopoverItemSelected(targetItem)
            }
            showAboveAnchor(anchor)
        }
    }

    val buttonFactory = ButtonFactory()
    /**
     * Each render moves these after the regular buttons, first detaching them from any
     * LinearLayout parent, because addView throws for a view that already has a parent.
     */
    val mMiddleButtons = mutableListOf<View>()
    var callback: EditorCallback? = null
    /**
     * Defaults to every enum value in declaration order.
     */
    private var buttons = RichTextToolbarButton.values().toList()
    private val hidden = mutableSetOf<RichTextToolbarButton>()
    private val disabled = mutableSetOf<RichTextToolbarButton>()
    /**
     * null means no whitelist; once set, only listed buttons render, and hidden ones are still
     * left out.
     */
    private var visible: Set<RichTextToolbarButton>? = null
    /**
     * Created on the first tap of the settings button.
     */
    val settingsPopover by lazy { SettingsPopover() }
    /** The settings popover's items; with any, the toolbar shows its settings button. */
    var mSettingsPopoverItems: List<PopoverItem> = listOf()
        set(value) {
            field = value
            // An empty list makes render drop the settings button.
            render()
        }
    val settingsItems: List<PopoverItem>
        get() = mSettingsPopoverItems

    init {
        orientation = HORIZONTAL
    }

    /**
     * Replaces only the order and set of buttons; hidden, disabled and visible still apply.
     */
    fun setButtons(buttons: Array<RichTextToolbarButton>) {
        this.buttons = buttons.toList()
        render()
    }

    fun showButtons(vararg buttons: RichTextToolbarButton) {
        // Hidden is a set, so repeating a button or showing one that was never hidden changes
        // nothing.
        hidden.removeAll(buttons)
        render()
    }

    fun hideButtons(vararg buttons: RichTextToolbarButton) {
        hidden.addAll(buttons)
        render()
    }

    fun setButtonEnabled(enabled: Boolean, button: RichTextToolbarButton) {
        // The change appears only through render, which builds new views that read the disabled
        // set.
        if (enabled) disabled.remove(button) else disabled.add(button)
        render()
    }

    /** Only these buttons show, whatever is shown or hidden later. */
    fun setVisibleToolbarButtons(vararg buttons: RichTextToolbarButton) {
        // The hidden set still applies on top of this list, and an empty call leaves no regular
        // buttons at all.
        visible = buttons.toSet()
        render()
    }

    fun getPopoverItems(): List<PopoverItem> = settingsItems

    fun getPopover(): SettingsPopover = settingsPopover

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Rebuilding again is harmless because render always clears the bar first.
        render()
    }

    private fun render() {
        // Views made by an earlier render are discarded, so callers cannot keep references to
        // regular buttons across changes.
        removeAllViews()
        // visible?.contains(it) != false passes when visible is null or lists the button. For
        // example, buttons IMAGE and AUDIO with hidden {AUDIO} and visible null leave only IMAGE.
        // Zero width with weight 1 makes the widths equal.
        buttons.filter { it !in hidden && visible?.contains(it) != false }.forEach { addView(button(it), LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)) }
        mMiddleButtons.forEach {
            (it.parent as? LinearLayout)?.removeView(it)
            addView(it, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        if (mSettingsPopoverItems.isNotEmpty()) {
            addView(TextView(context).apply {
                id = R.id.toolbar_settings
                setText(R.string.richtexteditor_toolbar_settings)
                gravity = Gravity.CENTER
                // The settings view itself is the popover's anchor.
                setOnClickListener { settingsPopover.show(this) }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
    }

    private fun button(button: RichTextToolbarButton): View = TextView(context).apply {
        text = button.label
        gravity = Gravity.CENTER
        // The tag lets callers find a button's view by its enum value.
        tag = button
        // Enabled state is read once, when the view is built.
        isEnabled = button !in disabled
        setOnClickListener {
            // TEXT_STYLE always sends BOLD; TEXT_LINE and HORIZONTAL_RULE both send
            // HORIZONTAL_RULE; UNDO, REDO and LINK send nothing from here.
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
