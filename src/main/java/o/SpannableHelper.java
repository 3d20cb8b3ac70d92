package o;

import android.content.Context;
import android.text.SpannableStringBuilder;

/**
 * Builds a notice's text.
 */
public final class SpannableHelper {
    private SpannableHelper() {
    }

    /** The text as the input shows an appended message. */
    public static SpannableStringBuilder build(Context context, String text) {
        return new SpannableStringBuilder(text == null ? "" : text);
    }
}
