package common;

import android.content.Context;

/**
 * Shows the app's notice dialogs; found through ServiceLocator2.
 */
public interface DialogProvider {

    /** A dialog with the given button first and a cancel button second. */
    void showAlertDialog(Context context, String title, String content, String buttonText, Listener listener);

    /** A dialog with one button. */
    void showSingleDialog(Context context, String title, String content, Listener listener);

    /** Hears a dialog's buttons; each does nothing unless overridden. */
    class Listener {
        public void onFirstButtonClick() {
        }

        public void onSecondButtonClick() {
        }

        public void onButtonClick() {
        }

        public void onDialogDismiss() {
        }
    }
}
