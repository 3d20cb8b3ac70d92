/*
 * Static checks on the device's state: connectivity from ConnectivityManager's active network, the
 * user's setting for mobile data, the screen's size class, and whether the app is in the
 * foreground according to ActivityLifecycleHelper. isNetworkConnected and isTablet repeat
 * isNetworkAvailable and isPad under other names.
 */
package o;

import com.quavivik.ralnotor.account.network.NetworkStatus;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.res.Configuration;

/**
 * Facts about the device: its network.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the service or an active network the device counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only a connected Wi-Fi network counts, and every other type returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** Whether the user allowed playing over mobile data (settings), or the device is not on it. */
    public static boolean isMobileDataAllowed(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network counts as not mobile, so the method returns true. The setting defaults
        // to false, so on mobile data playing is refused until the user turns it on.
        boolean mobile = info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
        return !mobile || context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getBoolean("mobile_data_play", false);
    }

    public static boolean isAppInBackground(Context context) {
        // With no helper yet, the app is reported as not in the background; the context isn't
        // used.
        ActivityLifecycleHelper helper = ActivityLifecycleHelper.peek();
        return helper != null && !helper.isForeground();
    }

    public static boolean isPad(Context context) {
        // The large and xlarge size buckets count as a pad, and normal and small screens don't.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isMobileNetwork(Context context) {
        // Reads the status that AccountListenerHub keeps, not the ConnectivityManager checks
        // above.
        return AccountListenerHub.currentStatus(context) == NetworkStatus.mobile;
    }

    public static boolean isTablet(Context context) {
        return isPad(context);
    }


}
