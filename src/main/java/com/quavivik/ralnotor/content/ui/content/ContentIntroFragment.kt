/*
 * Shows a program's introduction in a panel: newInstance puts the rich text in the arguments, and
 * bindContent adds one multi-line row for each line of its plain text.
 */
package com.quavivik.ralnotor.content.ui.content

import android.os.Bundle
import android.widget.LinearLayout
import com.quavivik.ralnotor.content.R
import com.quavivik.ralnotor.model.business.RichTextVo

/**
 * The program's introduction, its text paragraph by paragraph.
 */
class ContentIntroFragment : ContentPanelFragment() {

    override fun title(): String = getString(R.string.cc_content_intro)

    override fun bindContent(content: LinearLayout) {
        val intro = arguments?.getSerializable(KEY_INTRO) as? RichTextVo
        // With no intro nothing is added; text with one line break gives two rows, and a blank
        // line still gives an empty row.
        intro?.plainText()?.split("\n")?.forEach { addText(content, it).setSingleLine(false) }
    }

    companion object {
        private const val KEY_INTRO = "intro"

        fun newInstance(intro: RichTextVo?): ContentIntroFragment {
            val fragment = ContentIntroFragment()
            fragment.arguments = Bundle().apply { putSerializable(KEY_INTRO, intro) }
            return fragment
        }
    }
}
