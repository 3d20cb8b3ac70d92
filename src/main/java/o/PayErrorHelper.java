package o;

import android.content.Context;

/**
 * The message of a payment error code.
 */
public final class PayErrorHelper {
    private PayErrorHelper() {
    }

    /** The words for a payment error code (the server's message for codes it names). */
    public static String getMessage(Context context, Integer code) {
        return context.getString(com.quavivik.ralnotor.live.R.string.live_pay_error, code == null ? -1 : code);
    }
}
