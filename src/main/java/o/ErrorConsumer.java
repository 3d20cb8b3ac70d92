package o;

import android.content.Context;

/**
 * ApiErrorSubscriber whose handling is named handleError.
 */
public abstract class ErrorConsumer extends ApiErrorSubscriber {
    public ErrorConsumer(Context context, String defaultMessage) {
        super(context, defaultMessage);
    }

    /** @return true when the error is handled */
    public abstract boolean handleError(int errorCode, String errorMessage);

    @Override
    public boolean onApiError(int errorCode, String errorMessage) {
        return handleError(errorCode, errorMessage);
    }
}
