package o;

import android.app.Activity;

/**
 * Asks the user to confirm leaving the current page; found through ServiceLocator2.
 */
public interface LeaveDialog {
    void show(Activity activity, String message, String confirmText, String cancelText, Listener listener);

    abstract class Listener {
        public void onConfirm() {
        }

        public void onCancel() {
        }
    }
}
