package common;

import com.quavivik.framework.env.HJEnvironment;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import o.ContextHolder;

/**
 * The application and the user agent that the app sends to its servers.
 */
public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private String userAgent;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return ContextHolder.getContext();
    }

    public Context getContext() {
        return getAppContext();
    }

    /** The server environment the app talks to: the release one here. */
    public HJEnvironment getEnvironment() {
        return HJEnvironment.ENV_RELEASE;
    }

    public Application getApplicationInstance() {
        return ContextHolder.getApplication();
    }

    /** "package/versionName (Android release; model)", worked out once. */
    public synchronized String getUserAgent() {
        if (userAgent == null) {
            Context context = getAppContext();
            String versionName = "";
            try {
                versionName = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // keeps the empty version
            }
            userAgent = context.getPackageName() + "/" + versionName
                    + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return userAgent;
    }
}
