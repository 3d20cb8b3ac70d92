package o;

/**
 * The user's answer to a dialog of CommonDialogFactory.
 */
public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
