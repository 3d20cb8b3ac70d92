package o;

/**
 * The privacy policy page: the server's page when known, else the bundled default page.
 */
public final class WebPrivacyPage {
    private static String defaultPage;
    private static String page;
    private static boolean initialized;

    private WebPrivacyPage() {
    }

    public static void init() {
        initialized = true;
    }

    public static void setDefaultPage(String url) {
        defaultPage = url;
    }

    /** After consent the server's own privacy page, named by the PRIVACY_URL setting, is used. */
    public static void launch() {
        String url = SettingsReader.getValue(ContextHolder.getContext(), "PRIVACY_URL");
        if (url != null) {
            page = url;
        }
    }

    public static String getPage() {
        return page != null ? page : defaultPage;
    }
}
