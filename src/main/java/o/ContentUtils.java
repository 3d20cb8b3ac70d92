package o;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is online now.
 */
public final class ContentUtils {
    public static final ContentUtils Companion = new ContentUtils();

    private ContentUtils() {
    }

    /** Whether this app shows groups' content pages (else a group opens its chat). */
    public static boolean supportsContentPage(Context context) {
        return true;
    }

    public static StorageUtils.SdInfo getSdInfo(Context context, long userId) {
        return StorageUtils.getSdInfo(context, (int) userId);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The flavors without WeChat and marketing (private and oversea) restrict the course page's extras. */
    public boolean isRestricted() {
        return AppConfig3.INSTANCE.isPrivateFlavor() || AppConfig3.INSTANCE.isOverseaFlavor();
    }

    /** Whether the user may seek in a course whose seller limits seeking: never. */
    public static boolean isSeekAllowed(Context context) {
        return !AppConfig2.getInstance().isSeekLimitEnabled();
    }

    /** The active network's type (ConnectivityManager.TYPE_*), -1 offline. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static boolean isWifi(int networkType) {
        return networkType == ConnectivityManager.TYPE_WIFI;
    }
}
