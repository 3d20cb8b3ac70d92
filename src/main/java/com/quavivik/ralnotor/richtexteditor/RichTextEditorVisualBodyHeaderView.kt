package com.quavivik.ralnotor.richtexteditor

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.ralnotor.group.space.R
import common.PopoverItem

/**
 * The settings row above a post's body: the items the screen gives (setMSettingsPopoverItems) from
 * the factory's (the part shown after replying, who sees and replies, syncing to the group's
 * chat). A blue dot marks an item that is on; a tap turns a switch item on or off, then tells the
 * listener.
 */
class RichTextEditorVisualBodyHeaderView(context: Context) : LinearLayout(context) {

    /** An item of the row; a switch item turns on and off when tapped. */
    class Item(title: String, val isSwitch: Boolean) : PopoverItem(title) {
        private var blueDot = false

        val isBlueDotVisible: Boolean
            get() = blueDot

        fun setBlueDotVisible(visible: Boolean) {
            blueDot = visible
        }
    }

    inner class ItemFactory {
        val mSttsRichTextEditorItem = Item(context.getString(R.string.cc_group_space_editor_item_part), true)
        val mSpeakerRichTextEditorItem = Item(context.getString(R.string.cc_group_space_editor_item_speaker), false)
        val mSync2ImRichTextEditorItem = Item(context.getString(R.string.cc_group_space_editor_item_sync), true)
    }

    val mRichTextEditorItemFactory = ItemFactory()
    var richTextEditorItemControllers: List<Item> = listOf()
        private set
    var onItemSelected: ((PopoverItem) -> Unit)? = null

    init {
        orientation = HORIZONTAL
    }

    fun setMSettingsPopoverItems(items: List<PopoverItem>) {
        richTextEditorItemControllers = items.filterIsInstance<Item>()
        render()
    }

    /** The row has no draft button to hide: a post is saved only by publishing. */
    fun hideSaveEditButton() {
    }

    fun render() {
        removeAllViews()
        richTextEditorItemControllers.forEach { item ->
            addView(TextView(context).apply {
                text = if (item.isBlueDotVisible) "${item.title} ●" else item.title
                gravity = Gravity.CENTER
                setPadding(16, 16, 16, 16)
                setOnClickListener {
                    if (item.isSwitch) {
                        item.setBlueDotVisible(!item.isBlueDotVisible)
                        render()
                    }
                    onItemSelected?.invoke(item)
                }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
