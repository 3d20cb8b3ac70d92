package o;

import android.graphics.Bitmap;
import com.quavivik.ralnotor.R;

import com.quavivik.hjplayer.sdk.widget.media.AbsMediaController;

/**
 * The course playing now: its player, which the media session and the page's parts ask about and
 * drive.
 */
public final class PlaybackController {
    private static final PlaybackController INSTANCE = new PlaybackController();
    private AbsMediaController.MediaPlayerControl currentPlayer;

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
}
