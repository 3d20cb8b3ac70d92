package o;

/**
 * Text length as the app measures names: a character outside ASCII (e.g. Chinese) counts 2.
 */
public final class TextLengthUtils {
    private TextLengthUtils() {
    }

    public static int getLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }
}
