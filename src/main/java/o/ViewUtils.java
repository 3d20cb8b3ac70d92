package o;

import android.view.View;

/**
 * View lookups, and a page's top padded by the status bar's height (pages drawn under a see-through
 * status bar).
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

    public static void applyTopInset(View view) {
        applyStatusBarPadding(view);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }
}
