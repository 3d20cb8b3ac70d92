/*
 * Builds a single-button Android AlertDialog. The Builder collects the message, the button text
 * and the confirm listener, and attach turns them into a dialog bound to an activity. attach only
 * creates the dialog, so the caller must call show.
 */
package common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message with one confirming button.
 */
public final class AlertDialogs {
    private AlertDialogs() {
    }

    public interface OnConfirmListener {
        void onConfirm(DialogInterface dialog);
    }

    public static final class Builder {
        private String message;
        private String positiveText;
        private OnConfirmListener onConfirm;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setOnConfirm(OnConfirmListener onConfirm) {
            this.onConfirm = onConfirm;
            return this;
        }

        /** The dialog over the activity, not cancelable, to show. */
        public AlertDialog attach(Activity activity) {
            // Back or an outside tap won't close it; only the button does, and Android dismisses
            // the dialog after that click.
            return new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                    .setPositiveButton(positiveText, (dialog, which) -> {
                        // Without a listener, the button still closes the dialog.
                        if (onConfirm != null) {
                            onConfirm.onConfirm(dialog);
                        }
                    }).create();
        }
    }
}
