package util;

import java.util.Locale;

/** A file's size as shown: bytes, KB or MB. */
public final class FileSizeFormatter {
    private FileSizeFormatter() {
    }

    public static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        return bytes < 1024 * 1024 ? String.format(Locale.US, "%.1fKB", bytes / 1024f) : String.format(Locale.US, "%.1fMB", bytes / 1024f / 1024f);
    }
}
