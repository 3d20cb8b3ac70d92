/*
 * Broadcasts a banner's tag and wanted picture size to every registered listener; each listener
 * hears every change, with the tag naming the banner.
 */
package common;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the ad banners the size their pages' pictures want, by the banner's tag.
 */
public final class BannerManager {
    private static final BannerManager INSTANCE = new BannerManager();
    private final List<BannerListener> listeners = new ArrayList<>();

    public interface BannerListener {
        void onSizeChanged(String tag, int width, int height);
    }

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(BannerListener listener) {
        // A listener added twice is kept once, so it hears each change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(BannerListener listener) {
        listeners.remove(listener);
    }

    public void notifySizeChanged(String tag, int width, int height) {
        List<BannerListener> copy;
        synchronized (this) {
            // Listeners are called on a snapshot outside the lock, so one may add or remove
            // listeners while being notified.
            copy = new ArrayList<>(listeners);
        }
        for (BannerListener listener : copy) {
            listener.onSizeChanged(tag, width, height);
        }
    }
}
