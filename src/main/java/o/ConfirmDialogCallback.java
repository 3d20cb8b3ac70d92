package o;

/**
 * The answer of a confirm dialog.
 */
public interface ConfirmDialogCallback {
    void onConfirm();

    void onCancel();
}
