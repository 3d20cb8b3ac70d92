package common;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.ralnotor.distribution.R;

import o.ErrorMessageHelper;
import o.ToastUtils;

/**
 * Tells the user of a failed promotion call: the text for its code, else that the network failed.
 */
public final class ErrorHelper {
    private ErrorHelper() {
    }

    public static void showError(Context context, Integer code) {
        String text = ErrorMessageHelper.getMessage(context, code);
        ToastUtils.show(context, TextUtils.isEmpty(text) ? context.getString(R.string.promote_network_error_toast) : text);
    }
}
