package o;

import android.content.Context;

/**
 * The app's server address, a setting kept in the "app_settings" preferences.
 */
public final class ApiFactory {
    private ApiFactory() {
    }

    /** The server's base address, ending in a slash; null when the setting is absent. */
    public static String getBaseUrl() {
        return ContextHolder.getContext()
                .getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .getString("server_base_url", null);
    }
}
