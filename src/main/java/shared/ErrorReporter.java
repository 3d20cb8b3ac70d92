package shared;

import android.content.Context;

import o.Logger3;

/** Reports a module's failure with its code to the app's log. */
public final class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter instance() {
        return INSTANCE;
    }

    public void report(Context context, String module, String code, String message) {
        Logger3.e("ErrorReporter", module + " " + code + ": " + message);
    }
}
