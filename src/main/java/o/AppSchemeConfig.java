package o;

/**
 * The app's link scheme; the ccschool flavor replaces it at start.
 */
public final class AppSchemeConfig {
    public static String scheme = "ralnotor";
    public static String schemePrefix = "ralnotor://";

    private AppSchemeConfig() {
    }
}
