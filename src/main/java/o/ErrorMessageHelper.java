package o;

import android.content.Context;

/**
 * The message of a server error: the app's own text for the module's code (a string named
 * module + "_error_" + code), else the server's message.
 */
public final class ErrorMessageHelper {
    private ErrorMessageHelper() {
    }

    /** The promotion module's text for the error code, or null when it has none. */
    public static String getMessage(Context context, Integer code) {
        return code == null ? null : getErrorMessage(context, "promote", code, null);
    }

    public static String getErrorDescription(Context context, Integer code) {
        return getMessage(context, code);
    }

    public static String getErrorMessage(Context context, String module, int code, String message) {
        int id = context.getResources().getIdentifier(module + "_error_" + Math.abs(code), "string", context.getPackageName());
        return id != 0 ? context.getString(id) : message;
    }
}
