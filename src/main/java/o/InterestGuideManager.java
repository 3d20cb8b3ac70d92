package o;

import java.util.ArrayList;
import java.util.List;

/**
 * The interest guide's open pages, and the callback of the flow that showed the guide (none when
 * the user opened it alone), which hears whether the user skipped or completed it.
 */
public final class InterestGuideManager {
    private static final InterestGuideManager INSTANCE = new InterestGuideManager();

    private final List<InterestGuideObserver> observers = new ArrayList<>();
    private Callback callback;

    public interface Callback {
        void onSkip();

        void onComplete();
    }

    public static InterestGuideManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerObserver(InterestGuideObserver observer) {
        observers.add(observer);
    }

    public synchronized void unregisterObserver(InterestGuideObserver observer) {
        observers.remove(observer);
    }

    public synchronized Callback getCallback() {
        return callback;
    }

    /** The flow that shows the guide hears its outcome; null when the user opens it alone. */
    public synchronized void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Closes every page of the guide. */
    public void finishAll() {
        List<InterestGuideObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (InterestGuideObserver observer : copy) {
            observer.onFinish();
        }
    }
}
