package o;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Immersive status bar: a transparent bar over the content, with dark or light icons.
 * Layout and bar modes are View.SYSTEM_UI_FLAG_* values; -1 leaves the window as it is.
 */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    /** Transparent status bars exist from Android 5 on. */
    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Whether a screen under a transparent status bar must keep its content below the bar. */
    public static boolean isFixNeeded() {
        return isImmersive();
    }

    /** Whether screens draw under a transparent status bar, as they do where it exists. */
    public static boolean isImmersive() {
        return isEnabled();
    }

    public static boolean isImmersiveSupported() {
        return isImmersive();
    }

    public static boolean isTranslucentStatusBar() {
        return isImmersive();
    }

    /** Dark status bar icons exist from Android 6 on. */
    /** Whether pages draw under a see-through status bar (and pad their top for it). */
    public static boolean isTranslucent() {
        return isImmersive();
    }

    public static boolean isStatusBarSupported() {
        return isImmersive();
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void setupStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** Dark icons on a light status bar when light is true. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        setStatusBarMode(activity, light);
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    /** Lays the window out again with the bars' new look. */
    public static void refresh(Activity activity) {
        activity.getWindow().getDecorView().requestApplyInsets();
    }

    public static void setTransparent(Activity activity, boolean transparent) {
        activity.getWindow().setStatusBarColor(transparent ? Color.TRANSPARENT : Color.BLACK);
    }

    public static void setDarkMode(Activity activity, boolean dark) {
        setStatusBarMode(activity, dark);
    }

    /** Dark icons on a light bar when dark is true. */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        if (!isSupported()) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void applyLayoutMode(Activity activity, int mode) {
        if (mode == -1) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | mode);
    }

    public static void applyBarMode(Activity activity, int mode) {
        if (mode == -1) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | mode);
    }

    /** Lays the content out below the status bar, so nothing is drawn under it. */
    public static void finishSetup(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.setFitsSystemWindows(true);
        }
    }

    /** Whether the activity's content is drawn under the status bar. */
    public static boolean isOverlay(Activity activity) {
        Window window = activity.getWindow();
        boolean underBar = (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0
                || (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        View content = activity.findViewById(android.R.id.content);
        return underBar && (content == null || !content.getFitsSystemWindows());
    }

    /** Whether the screen has a cutout (a notch) at its top. */
    public static boolean isNotchScreen(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return false;
        }
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
