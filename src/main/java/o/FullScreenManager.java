package o;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that show web pages when a page asks for its header to show or hide, or to
 * draw under the status bar (immersive).
 */
public final class FullScreenManager {
    private final List<Listener> listeners = new ArrayList<>();

    public interface Listener {
        void onHeaderVisibilityChanged(boolean visible);

        void onImmersiveChanged(boolean immersive);
    }

    public static FullScreenManager getInstance() {
        return ContextHolder.scoped(FullScreenManager.class, FullScreenManager::new);
    }

    public synchronized void register(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void unregister(Listener listener) {
        listeners.remove(listener);
    }

    private synchronized List<Listener> copy() {
        return new ArrayList<>(listeners);
    }

    public void notifyHeaderVisibilityChanged(boolean visible) {
        for (Listener l : copy()) {
            l.onHeaderVisibilityChanged(visible);
        }
    }

    public void notifyImmersiveChanged(boolean immersive) {
        for (Listener l : copy()) {
            l.onImmersiveChanged(immersive);
        }
    }
}
