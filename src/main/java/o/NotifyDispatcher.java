package o;

/**
 * The group space's change observers (ZoneNotifier), as the post editor names them.
 */
public final class NotifyDispatcher {
    private NotifyDispatcher() {
    }

    public interface Observer<T> extends ZoneNotifyCallback.Listener<T> {
    }
}
