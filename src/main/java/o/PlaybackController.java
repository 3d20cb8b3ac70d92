package o;

import android.graphics.Bitmap;
import com.quavivik.ralnotor.R;

import com.quavivik.hjplayer.sdk.widget.media.AbsMediaController;
import com.quavivik.ocs.playv5.media.OCSPlayerProxy;

/**
 * The course playing now: its player, which the media session and the page's parts ask about and
 * drive.
 */
public final class PlaybackController {
    private static final PlaybackController INSTANCE = new PlaybackController();
    private AbsMediaController.MediaPlayerControl currentPlayer;
    private OCSPlayerProxy playerProxy;

    public static PlaybackController getInstance() {
        return INSTANCE;
    }

    public synchronized void setCurrentPlayer(AbsMediaController.MediaPlayerControl player) {
        this.currentPlayer = player;
    }

    public synchronized AbsMediaController.MediaPlayerControl getCurrentPlayer() {
        return currentPlayer;
    }

    /** The length of the playing media in ms, 0 when nothing plays. */
    public long getDuration() {
        AbsMediaController.MediaPlayerControl player = getCurrentPlayer();
        return player == null ? 0 : player.getDuration();
    }

    public int getPlayPosition() {
        AbsMediaController.MediaPlayerControl player = getCurrentPlayer();
        return player == null ? 0 : player.getCurrentPosition();
    }

    public boolean isPlaying() {
        AbsMediaController.MediaPlayerControl player = getCurrentPlayer();
        return player != null && player.isPlaying();
    }

    public Bitmap getCover() {
        return CoverCache.getInstance().getCover();
    }

    /** The user tried to seek where the seller allows no seeking. */
    public void onSeekRestricted() {
        ToastUtils.show(ContextHolder.getContext(), R.string.cc_content_seek_restricted);
    }

    /** The player service's proxy, when the service drives the player. */
    public synchronized OCSPlayerProxy getPlayerProxy() {
        return playerProxy;
    }

    public synchronized void setPlayerProxy(OCSPlayerProxy proxy) {
        this.playerProxy = proxy;
    }

    public boolean isPaused() {
        AbsMediaController.MediaPlayerControl player = getCurrentPlayer();
        return player != null && !player.isPlaying();
    }

    public void play() {
        AbsMediaController.MediaPlayerControl player = getCurrentPlayer();
        if (player != null) {
            player.start();
        }
    }

    public void stop() {
        AbsMediaController.MediaPlayerControl player = getCurrentPlayer();
        if (player != null) {
            player.pause();
        }
    }

    /** Stops the courseware's media before the page turns. */
    public void stopPlayback() {
        stop();
        AppConfig2.getInstance().setMediaPlaying(false);
    }

    public void seekTo(int position, boolean play) {
        AbsMediaController.MediaPlayerControl player = getCurrentPlayer();
        if (player != null) {
            player.seekTo(position);
            if (play) {
                player.start();
            }
        }
    }
}
