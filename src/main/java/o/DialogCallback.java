package o;

/**
 * The answer to a confirm dialog.
 */
public interface DialogCallback {
    void onPositive();

    void onNegative();
}
