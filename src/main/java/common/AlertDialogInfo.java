/*
 * Immutable description of a dialog: the title, content and button text, plus a listener with
 * three callbacks, stored as given and returned by the getters.
 */
package common;

/**
 * A notification shown as a dialog with a button and a cancel button.
 */
public class AlertDialogInfo {
    private final String title;
    private final String content;
    private final String buttonText;
    private final Listener listener;

    /**
     * One hook for each outcome: the button, the cancel button, and the dialog closing.
     */
    public interface Listener {
        void onPositive();

        void onNegative();

        void onDismiss();
    }

    public AlertDialogInfo(String title, String content, String buttonText, Listener listener) {
        this.title = title;
        this.content = content;
        this.buttonText = buttonText;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getButtonText() {
        return buttonText;
    }

    public Listener getListener() {
        return listener;
    }
}
