package o;

/**
 * Makes an address absolute: one without a scheme is taken from the app's server.
 */
public final class UrlFormatter {
    private UrlFormatter() {
    }

    public static String format(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return ApiFactory.getBaseUrl() + (url.startsWith("/") ? url.substring(1) : url);
    }
}
