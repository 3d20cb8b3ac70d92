package o;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads the app's links: scheme://app/&lt;target&gt;/... where the path names the page to open.
 */
public final class SchemeProvider {
    private SchemeProvider() {
    }

    public static String getSchemePrefix() {
        return AppSchemeConfig.schemePrefix;
    }

    /** The link's path, e.g. "/discover/" for ralnotor://app/discover/. */
    public static String parsePath(Uri uri) {
        return uri == null ? null : uri.getPath();
    }

    /** The page the link opens: its path without slashes; empty for the home page. */
    public static String getTarget(Uri uri) {
        String path = parsePath(uri);
        return TextUtils.isEmpty(path) ? "" : path.replace("/", "");
    }
}
