/*
 * Holds HTML source as an EditText with a calypsoMode flag, false by default, that setCalypsoMode
 * sets.
 */
package com.quavivik.ralnotor.richtexteditor

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/** The editor's HTML source view. */
class RichTextSourceViewEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs) {
    private var calypsoMode = false

    fun setCalypsoMode(calypsoMode: Boolean) {
        this.calypsoMode = calypsoMode
    }
}
