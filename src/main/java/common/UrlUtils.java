package common;

/**
 * Whether a text is a web address.
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    public static boolean isUrl(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"));
    }
}
