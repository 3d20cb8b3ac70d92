package o;

/**
 * Whiteboard text rules.
 */
public final class WBGeometry {
    /** Text the whiteboard can draw: one line, at most 40 characters. */
    public static final int MAX_TEXT = 40;

    private WBGeometry() {
    }

    public static String filterText(String text) {
        String line = text.replace('\n', ' ').replace('\r', ' ').trim();
        return line.length() > MAX_TEXT ? line.substring(0, MAX_TEXT) : line;
    }
}
