package o;

import android.view.View;

import common.ViewInsetsHelper;

/**
 * Keeps a screen's content out from under the transparent status bar (ViewInsetsHelper's work,
 * under the name the homework detail uses).
 */
public final class ImmersiveHelper {
    private ImmersiveHelper() {
    }

    public static void apply(View root) {
        ViewInsetsHelper.fitContent(root);
    }
}
