package o;

/**
 * Listeners of the group space's changes (ZoneNotifier).
 */
public final class ZoneNotifyCallback {
    private ZoneNotifyCallback() {
    }

    public interface Listener<T> {
        void onNotify(T vo);
    }
}
