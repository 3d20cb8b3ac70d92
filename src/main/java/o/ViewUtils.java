package o;

import android.view.View;

/**
 * Pads a page's top by the status bar's height, for pages drawn under a see-through status bar.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void applyStatusBarPadding(View view) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtils.getStatusBarHeight(view.getContext()),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public static void adjustStatusBarPadding(View view) {
        applyStatusBarPadding(view);
    }
}
