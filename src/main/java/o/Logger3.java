package o;

import android.util.Log;

/**
 * The app's log front end: tagged lines go to Android's log.
 */
public final class Logger3 {
    private static final String DEFAULT_TAG = "ralnotor";

    private Logger3() {
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** A debug line of the format with its values. */
    public static void d(String tag, String format, Object... args) {
        d(tag, String.format(format, args));
    }
}
