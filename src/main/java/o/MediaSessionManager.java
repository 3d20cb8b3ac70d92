/*
 * Process-wide singleton that sits between the player and the media session. Playback states go
 * out to any number of listeners. Metadata and playback-state codes go to at most one metadata
 * listener and one lifecycle listener. Registering another listener of either single kind replaces
 * the last one. Unregistering clears a slot only if the same instance is passed, so an old owner
 * cannot remove a newer one.
 */
package o;

import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;

import com.quavivik.ralnotor.content.mediasession.notify.MediaPlayBackState;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the course player and the media session: the player tells what plays and its state, the
 * session (media buttons, notification, audio focus) tells the players what to do.
 */
public final class MediaSessionManager {
    private static final MediaSessionManager INSTANCE = new MediaSessionManager();
    private final List<PlaybackStateListener> listeners = new ArrayList<>();
    private MetadataListener metadataListener;
    private LifecycleListener lifecycleListener;

    public static MediaSessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(PlaybackStateListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(PlaybackStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * The listener list is copied under the lock and called outside it. A listener can then add or
     * remove listeners during dispatch without a ConcurrentModificationException, and slow
     * listeners do not hold the lock.
     */
    public void dispatchPlayBackState(MediaPlayBackState state) {
        List<PlaybackStateListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (PlaybackStateListener listener : copy) {
            listener.onPlaybackStateChanged(state);
        }
    }

    public synchronized void registerMetadataListener(MetadataListener listener) {
        metadataListener = listener;
    }

    public synchronized void unregisterMetadataListener(MetadataListener listener) {
        if (metadataListener == listener) {
            metadataListener = null;
        }
    }

    public synchronized void registerLifecycleListener(LifecycleListener listener) {
        lifecycleListener = listener;
    }

    public synchronized void unregisterLifecycleListener(LifecycleListener listener) {
        if (lifecycleListener == listener) {
            lifecycleListener = null;
        }
    }

    public void setMetadata(MediaMetadataCompat metadata) {
        // The field is read once into a local, so an unregister on another thread between the
        // check and the call cannot cause a NullPointerException.
        MetadataListener listener = metadataListener;
        if (listener != null) {
            listener.updateMetadata(metadata);
        }
    }

    /** The cover changed: the session's metadata is built again with it. */
    public void updateCover(Bitmap cover) {
        // The metadata is rebuilt from the cover cache and sent through setMetadata, so nothing is
        // sent while no metadata listener is registered.
        setMetadata(CoverCache.getInstance().buildMetadata());
    }

    public void setPlaybackState(int state) {
        LifecycleListener listener = lifecycleListener;
        if (listener != null) {
            listener.updatePlaybackState(state);
        }
    }
}
