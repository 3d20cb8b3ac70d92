package o;

/**
 * The group space's change listeners (ZoneNotifier), as the assignment screens name them.
 */
public final class ZoneObservable {
    private ZoneObservable() {
    }

    public interface Listener<T> extends ZoneNotifyCallback.Listener<T> {
    }

    public interface Observer<T> extends ZoneNotifyCallback.Listener<T> {
    }
}
