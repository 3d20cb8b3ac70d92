package o;

import android.content.Context;

/**
 * Whether courses play on when the app goes to the background (the user's setting).
 */
public final class BackgroundPlayHelper {
    private BackgroundPlayHelper() {
    }

    public static boolean isBackgroundPlayAllowed(Context context) {
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getBoolean("background_play", false);
    }
}
