package o;

/**
 * The group space's change observers (ZoneNotifier), as the post editor names them.
 */
public final class NotifyDispatcher {
    private NotifyDispatcher() {
    }

    public interface Observer<T> extends ZoneNotifyCallback.Listener<T> {
    }

    /** A change observer that hears each change as onNoticeChanged (the test paper's page). */
    public abstract static class Listener<T> implements ZoneNotifyCallback.Listener<T> {
        public abstract void onNoticeChanged(T data);

        @Override
        public void onNotify(T vo) {
            onNoticeChanged(vo);
        }
    }
}
