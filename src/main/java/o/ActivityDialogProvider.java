/*
 * Implements DialogProvider by building an Intent for DialogActivity and passing
 * DialogActivity.start a button callback that forwards each press, and the dismissal, to the
 * caller's Listener.
 */
package o;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.ralnotor.dialog.DialogActivity;

import common.DialogProvider;

/**
 * Shows the app's notice dialogs as DialogActivity screens, so any context can show one; the title
 * stands above the content.
 */
public final class ActivityDialogProvider implements DialogProvider {

    @Override
    public void showAlertDialog(Context context, String title, String content, String buttonText, final Listener listener) {
        // The positive button carries buttonText, and no negative label is set here. A positive
        // press maps to the listener's first button and a negative press to its second.
        DialogActivity.start(context, intent(context, title, content).putExtra(DialogActivity.EXTRA_POSITIVE_TEXT, buttonText),
                new DialogActivity.ButtonListener() {
                    @Override
                    public void onPositive(View v) {
                        listener.onFirstButtonClick();
                    }

                    @Override
                    public void onNegative(View v) {
                        listener.onSecondButtonClick();
                    }

                    @Override
                    public void onDismiss() {
                        listener.onDialogDismiss();
                    }
                });
    }

    @Override
    public void showSingleDialog(Context context, String title, String content, final Listener listener) {
        // This variant sets EXTRA_IS_CONFIRM and forwards only the neutral press and the
        // dismissal.
        DialogActivity.start(context, intent(context, title, content).putExtra(DialogActivity.EXTRA_IS_CONFIRM, true),
                new DialogActivity.ButtonListener() {
                    @Override
                    public void onNeutral(View v) {
                        listener.onButtonClick();
                    }

                    @Override
                    public void onDismiss() {
                        listener.onDialogDismiss();
                    }
                });
    }

    private static Intent intent(Context context, String title, String content) {
        // An empty or null title leaves the content alone; otherwise the two are joined by a line
        // break, so title "Notice" and content "Saved" give "Notice\nSaved".
        Intent intent = new Intent().putExtra(DialogActivity.EXTRA_MESSAGE,
                TextUtils.isEmpty(title) ? content : title + "\n" + content);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
