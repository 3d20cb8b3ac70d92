package o;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * The app's message dialogs.
 */
public final class CommonDialogFactory {
    private CommonDialogFactory() {
    }

    /** Shows msg with one button; the button confirms, going back cancels. */
    public static Dialog showDialog(Context context, String msg, String button, final DialogCallback callback) {
        Dialog dialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(button, (d, which) -> callback.onConfirm())
                .setOnCancelListener(d -> callback.onCancel())
                .create();
        dialog.show();
        return dialog;
    }
}
