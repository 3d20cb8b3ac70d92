/*
 * Turns HTML into its shown text in compact mode, with surrounding whitespace trimmed.
 */
package o;

import android.text.Html;

/**
 * HTML as plain text.
 */
public final class HtmlUtils {
    private HtmlUtils() {
    }

    public static CharSequence toPlainText(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString().trim();
    }
}
