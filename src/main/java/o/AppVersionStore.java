/*
 * Records whether this build has been started as a boolean in the "app_version" preferences. The
 * key carries the version code, such as "launched_42", so a new version code gives a new key that
 * reads false until it is set.
 */
package o;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether this version of the app has been started before.
 */
public final class AppVersionStore {
    public static final AppVersionStore Companion = new AppVersionStore();

    private AppVersionStore() {
    }

    private static String key(Context context) {
        try {
            return "launched_" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be found, every version shares the key "launched_0".
            return "launched_0";
        }
    }

    public boolean hasLaunchedCurrentVersion(Context context) {
        return context.getSharedPreferences("app_version", Context.MODE_PRIVATE).getBoolean(key(context), false);
    }

    public void setLaunchedCurrentVersion(Context context, boolean launched) {
        context.getSharedPreferences("app_version", Context.MODE_PRIVATE).edit()
                .putBoolean(key(context), launched).apply();
    }
}
