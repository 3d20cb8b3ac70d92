package common

import android.text.style.CharacterStyle
import android.text.TextPaint

/** Marks text of a rich text that its plain brief can't show (so the brief counts as partial). */
class AztecSpecialMarkSpan : CharacterStyle() {
    override fun updateDrawState(tp: TextPaint) {
    }
}
