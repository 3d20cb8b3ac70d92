package common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the float window needs and has the overlay permission.
 */
public final class FlowPermissionChecker {
    public static final FlowPermissionChecker INSTANCE = new FlowPermissionChecker();

    /** Drawing over other apps needs the user's permission from Android 6 on. */
    public boolean isPermissionRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean hasPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
