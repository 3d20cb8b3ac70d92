package common;

/**
 * Addresses of an image's other forms. The images here are served as they are, so a thumbnail or
 * a blurred copy is the image itself (the views scale and dim it).
 */
public final class ImageUrls {
    private ImageUrls() {
    }

    public static String getThumbUrl(String url) {
        return url;
    }

    public static String getBlurUrl(String url, int width, int radius, int sigma, boolean crop) {
        return url;
    }
}
