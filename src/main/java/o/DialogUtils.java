package o;

import android.app.Dialog;
import android.content.Context;

/**
 * Shows the live room's simple dialogs.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    /** A message with a confirm and a cancel button. */
    public static Dialog showConfirmDialog(Context context, String message, String positive, String negative,
                                           final ConfirmDialogCallback callback) {
        return CommonDialogFactory.showConfirmDialog(context, message, positive, negative, new DialogCallback() {
            @Override
            public void onPositive() {
                callback.onConfirm();
            }

            @Override
            public void onNegative() {
                callback.onCancel();
            }
        });
    }
}
