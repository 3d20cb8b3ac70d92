/*
 * Answers app identity questions: the label from the application info, the version name from the
 * package manager through the held context, and whether the account is the company kind, which
 * follows the product type alone.
 */
package o;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's name, version and account kind.
 */
public final class AppInfoProvider {
    private static final AppInfoProvider INSTANCE = new AppInfoProvider();

    public static AppInfoProvider getInstance() {
        return INSTANCE;
    }

    /** Whether the signed-in account is a company (alternate) account. */
    public boolean isAlternateAccount() {
        return AppConfig3.INSTANCE.isCompany();
    }

    public String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getAppVersion() {
        Context context = ContextHolder.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
