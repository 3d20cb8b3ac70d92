/*
 * Builds AlertDialog and ProgressDialog instances, shows each at once and returns it so the caller
 * can dismiss it. The prompts report through DialogCallback's onPositive and onNegative. Several
 * methods are only other names that delegate to showConfirmDialog or to the one-button showDialog.
 * No state is kept between calls.
 */
package o;

import android.app.ProgressDialog;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's common dialogs.
 */
public final class CommonDialogFactory {
    private CommonDialogFactory() {
    }

    /** A message with a confirm and a cancel button; cancelling it by back counts as negative. */
    public static Dialog showConfirmDialog(Context context, String message, String positive, String negative,
                                           final DialogCallback callback) {
        // callback is used without a null check, so a caller must pass one or a click throws. A
        // back press that cancels the dialog also reaches onNegative, so onNegative can fire
        // without the negative button being tapped.
        Dialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onPositive();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onNegative();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        callback.onNegative();
                    }
                })
                .create();
        // The dialog is shown before it is returned, so the caller receives one that is already on
        // screen.
        dialog.show();
        return dialog;
    }

    /** The same under the name the live room's prompts use. */
    public static Dialog showDialog(Context context, String message, String positive, String negative,
                                    DialogCallback callback) {
        return showConfirmDialog(context, message, positive, negative, callback);
    }

    /**
     * Another name for showConfirmDialog, taking the same arguments; show below is the same again.
     */
    public static Dialog showConfirm(Context context, String message, String positive, String negative, DialogCallback callback) {
        return showConfirmDialog(context, message, positive, negative, callback);
    }

    public static Dialog show(Context context, String message, String positive, String negative, DialogCallback callback) {
        return showConfirmDialog(context, message, positive, negative, callback);
    }

    /** A message with one button, which confirms; cancelling it by back counts as negative. */
    public static Dialog showDialog(Context context, String message, String button, final DialogCallback callback) {
        // There is only a positive button, so onNegative is reached only when the dialog is
        // cancelled. callback must not be null.
        Dialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onPositive();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        callback.onNegative();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * createDialog, create and showAlertDialog all show the one-button dialog, so createDialog and
     * create put it on screen too.
     */
    public static Dialog createDialog(Context context, String message, String button, DialogCallback callback) {
        return showDialog(context, message, button, callback);
    }

    public static Dialog create(Context context, String message, String button, DialogCallback callback) {
        return showDialog(context, message, button, callback);
    }

    public static Dialog showAlertDialog(Context context, String message, String button, DialogCallback callback) {
        return showDialog(context, message, button, callback);
    }

    /** A titled message with one button. */
    public static Dialog showKnownDialog(Context context, String title, String message, String button,
                                         final DialogCallback callback) {
        // Unlike the other builders, this one sets no cancel listener and checks callback for
        // null. A null callback is therefore allowed, and a cancel reports nothing.
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onPositive();
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /** A spinning wait with the message (none for null). */
    public static Dialog showLoadingDialog(Context context, String message, boolean cancelable) {
        // With cancelable false, back does not close the wait, so the caller must dismiss the
        // returned dialog itself.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
