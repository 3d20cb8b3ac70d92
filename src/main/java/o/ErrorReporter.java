package o;

/**
 * The live's error reports: build one for a group and a code, then report it (to the app's log of
 * errors, shared.ErrorReporter).
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static String build(int groupId, String code) {
        return code + " (group " + groupId + ")";
    }

    public static void report(String report) {
        shared.ErrorReporter.instance().report(null, "live", "media", report);
    }
}
