package o;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens links: http(s) links go to the browser, any other scheme to the app's own scheme entry
 * (SchemeActivity), which routes it.
 */
public final class UrlRouter {
    private static final String TAG = "UrlRouter";
    private static final UrlRouter INSTANCE = new UrlRouter();

    private UrlRouter() {
    }

    public static UrlRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Routes a link that a page or text holds: the app's own links open in the app; web links
     * open only with openWeb, else they stay with the caller (a web view loads them itself).
     *
     * @param external kept for the callers' form; links route the same either way
     * @return whether the link was opened here
     */
    public boolean route(Context context, String url, boolean openWeb, boolean external) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        if (!openWeb && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        return open(context, url);
    }

    public boolean handleUrl(Context context, String url, boolean openWeb, boolean external) {
        return route(context, url, openWeb, external);
    }

    /** Opens the link, a web one too. */
    public boolean route(Context context, String url) {
        return route(context, url, true, false);
    }

    /**
     * @return false for an empty link or one nothing can open
     */
    public boolean open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            Logger3.w(TAG, "no scheme: " + url);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            intent.setPackage(context.getPackageName());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger3.e(TAG, "cannot open " + url);
            return false;
        }
    }
}
