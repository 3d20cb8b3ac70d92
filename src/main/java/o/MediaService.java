package o;

/**
 * The live media's state: its observer and mute.
 */
public final class MediaService {
    private NotifyObserver<Boolean> stateObserver;
    private boolean muted;

    /** Hears whether the live's media plays. */
    public synchronized void registerStateObserver(NotifyObserver<Boolean> observer) {
        stateObserver = observer;
    }

    public synchronized void unregisterStateObserver() {
        stateObserver = null;
    }

    public void setMuted(boolean muted) {
        NotifyObserver<Boolean> observer;
        synchronized (this) {
            this.muted = muted;
            observer = stateObserver;
        }
        if (observer != null) {
            observer.onNotify(!muted);
        }
    }
}
