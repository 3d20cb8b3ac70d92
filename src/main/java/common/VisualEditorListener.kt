package common

import android.widget.EditText
import org.wordpress.aztec.spans.IAztecAttributedSpan

/** Hands the editor's media spans, after each change, to the editor screen (EditorStateManager). */
class VisualEditorListener(private val editor: EditText) : ViewTracker.Listener {
    override fun onChanged(field: EditText) {
        val text = editor.text
        EditorStateManager.notifySpansChanged(text.getSpans(0, text.length, IAztecAttributedSpan::class.java)
                .map { EditorSpan(it.attributes.getValue("status_upload") ?: "media", text.getSpanStart(it), text.getSpanEnd(it)) })
    }
}
