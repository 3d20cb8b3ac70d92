package common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import o.ContextHolder;
import o.SettingsReader;

/**
 * Facts about the installed app and the device that the upgrade check sends or needs.
 */
public final class AppInfoUtils {
    private AppInfoUtils() {
    }

    /** The app's versionCode as text; "0" when the package can't be read. */
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /** The release channel from the manifest meta-data CHANNEL; empty when absent. */
    public static String getChannel() {
        String channel = SettingsReader.getValue(ContextHolder.getContext(), "CHANNEL");
        return channel == null ? "" : channel;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** The broadcast action that tells the app an upgrade ended without installing. */
    public static String getUpgradeAction(Context context) {
        return context.getPackageName() + ".action.UPGRADE";
    }

    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
