/*
 * Looks up a key in the meta-data of this app's manifest entry and returns it as text. It returns
 * null for a null context, a missing meta-data bundle, a missing key, or a package name the
 * manager can't find.
 */
package o;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads a setting from the application's meta-data in the manifest; null when absent.
 */
public final class SettingsReader {
    private SettingsReader() {
    }

    public static String getValue(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            // Values that are not strings are turned into text, so an integer 5 comes back as "5"
            // and a boolean as "true".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
