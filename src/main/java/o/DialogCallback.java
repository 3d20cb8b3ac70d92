package o;

/**
 * The answer to a confirm dialog. The dialogs call onPositive and onNegative; callers that name
 * the answers onConfirm and onCancel, or onExit and onSave, override those instead.
 */
public interface DialogCallback {
    default void onPositive() {
        onConfirm();
    }

    default void onNegative() {
        onCancel();
    }

    default void onConfirm() {
        onExit();
    }

    default void onCancel() {
        onSave();
    }

    default void onExit() {
    }

    default void onSave() {
    }
}
