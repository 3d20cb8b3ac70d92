package common;

/**
 * The courseware's speech evaluation: the player hears when the user closes its result or the
 * result goes away (to record again or to go on).
 */
public final class EvaluationController {
    private static final EvaluationController INSTANCE = new EvaluationController();
    private Listener listener;

    public interface Listener {
        void onResultClosed();

        void onResultDismissed();
    }

    public static EvaluationController getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized void notifyClosed() {
        if (listener != null) {
            listener.onResultClosed();
        }
    }

    public synchronized void notifyDismissed() {
        if (listener != null) {
            listener.onResultDismissed();
        }
    }
}
