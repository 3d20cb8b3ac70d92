/*
 * Only the primary clip's first item is read, and coerceToText turns a non-text item into text. A
 * missing manager, clip or item returns null.
 */
package o;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * The clipboard's text, or null when it holds none.
 */
public final class ClipboardReader {
    /**
     * A single shared instance, which holds no state.
     */
    public static final ClipboardReader INSTANCE = new ClipboardReader();

    private ClipboardReader() {
    }

    public String getText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }
}
