package common;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

/**
 * What a PlayerCore tells of its media.
 */
public interface PlayerCallback {
    void onPlayerAttached(VideoPlayer player);

    void onBufferingUpdate(VideoPlayer player, int percent);

    void onVideoSizeChanged(VideoPlayer player, int width, int height);

    void onPrepared(VideoPlayer player);

    boolean onError(OCSPlayerErrors error);

    void onCompletion();

    void onSeekComplete(VideoPlayer player, int seek);

    void onInfo(VideoPlayer player, int info);

    /** The picture has a surface to go to. */
    void onRenderReady();
}
