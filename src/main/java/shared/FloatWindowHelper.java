package shared;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the float window can be shown.
 */
public final class FloatWindowHelper {
    public static final FloatWindowHelper instance = new FloatWindowHelper();

    /** The float window needs the overlay permission from Android 6 on. */
    public boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Whether the float window may show now: allowed, and (from Android 6 on) drawing over other apps is granted. */
    public boolean canShowFloat(Context context, boolean allowed) {
        return allowed && (!isSupported() || Settings.canDrawOverlays(context));
    }
}
