package o;

import android.content.Context;
import android.text.TextUtils;

/**
 * A request's error: onApiError may handle it; when it doesn't, the error's message (else the
 * given one) is shown as a toast.
 */
public abstract class ApiErrorSubscriber extends ErrorCallback {
    private final Context context;
    private final String defaultMessage;

    public ApiErrorSubscriber(Context context, String defaultMessage) {
        this.context = context;
        this.defaultMessage = defaultMessage;
    }

    /** @return true when the error is handled */
    public abstract boolean onApiError(int errorCode, String errorMessage);

    @Override
    public void onError(int code, String msg) {
        if (!onApiError(code, msg)) {
            String text = TextUtils.isEmpty(msg) ? defaultMessage : msg;
            if (!TextUtils.isEmpty(text)) {
                ToastUtils.show(context, text);
            }
        }
    }
}
