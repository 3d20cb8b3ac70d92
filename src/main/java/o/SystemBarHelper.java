package o;

import android.view.View;

/**
 * Keeps a page's content out from under a see-through status bar.
 */
public final class SystemBarHelper {
    private SystemBarHelper() {
    }

    public static void applyPadding(View view) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtils.getStatusBarHeight(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
