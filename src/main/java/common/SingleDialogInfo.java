package common;

/**
 * A notification shown as a dialog with one confirm button.
 */
public class SingleDialogInfo {
    private final String title;
    private final String content;
    private final Listener listener;

    public interface Listener {
        void onConfirm();

        void onDismiss();
    }

    public SingleDialogInfo(String title, String content, Listener listener) {
        this.title = title;
        this.content = content;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Listener getListener() {
        return listener;
    }
}
