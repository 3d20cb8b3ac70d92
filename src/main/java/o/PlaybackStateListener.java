package o;

import com.quavivik.ralnotor.content.mediasession.notify.MediaPlayBackState;

/**
 * A player that the media session may drive.
 */
public interface PlaybackStateListener {
    void onPlaybackStateChanged(MediaPlayBackState state);
}
