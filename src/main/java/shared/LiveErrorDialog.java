package shared;

import android.content.Context;

/**
 * Shows the live room's error dialogs.
 */
public interface LiveErrorDialog {
    /** Shows the error's title and text with a button; the action, if any, runs when it closes. */
    void show(Context context, String title, String buttonText, Runnable onDismiss);
}
