/*
 * Wraps one android MediaPlayer for the courseware. The constructor routes each MediaPlayer
 * listener to whatever PlayerCallback is set when the event fires, so setCallback may come before
 * or after construction; events with no callback are dropped. Playback calls pass straight
 * through. Handing it a non-null SurfaceHolder or Surface tells the callback that the player is
 * attached and can render. MediaPlayer's own states set the call order: setDataSource, then
 * prepareAsync, then start only after onPrepared arrives.
 */
package common;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

import java.io.IOException;

/**
 * The courseware's media player on the system's MediaPlayer: it tells its callback what the
 * media does, and draws into the surface it is given.
 */
public class PlayerCore implements VideoPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private final boolean keepScreenOn;
    private OCSPlayerConfig config = new OCSPlayerConfig();
    private PlayerCallback callback;

    public PlayerCore(Context context, boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (callback != null) {
                    callback.onPrepared(PlayerCore.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) {
                    callback.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Every platform error is reported as MEDIA_ERROR, and what and extra are dropped.
                // When this returns false, as it does with no callback, MediaPlayer goes on to
                // call its completion listener.
                return callback != null && callback.onError(OCSPlayerErrors.MEDIA_ERROR);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (callback != null) {
                    callback.onInfo(PlayerCore.this, what);
                }
                // Always claims the info event as handled, even when no callback heard it.
                return true;
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (callback != null) {
                    // Reports the position read once the seek is done, in milliseconds, which may
                    // differ from the requested target.
                    callback.onSeekComplete(PlayerCore.this, mp.getCurrentPosition());
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (callback != null) {
                    callback.onBufferingUpdate(PlayerCore.this, percent);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (callback != null) {
                    callback.onVideoSizeChanged(PlayerCore.this, width, height);
                }
            }
        });
    }

    public void setConfig(OCSPlayerConfig config) {
        this.config = config;
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void setDataSource(String path) throws IOException {
        // Reset first so that a player already holding a source goes back to the idle state, which
        // setDataSource requires.
        player.reset();
        player.setDataSource(path);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void seekTo(int position) {
        player.seekTo(position);
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void release() {
        player.release();
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
        if (holder != null) {
            // MediaPlayer honours keep-screen-on only through a SurfaceHolder, so it is set here
            // and not in setSurface. A null holder detaches without telling the callback.
            player.setScreenOnWhilePlaying(keepScreenOn);
            attached();
        }
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
        if (surface != null) {
            attached();
        }
    }

    /**
     * Sends onPlayerAttached and then onRenderReady, in that order, each time a non-null holder or
     * surface is set.
     */
    private void attached() {
        if (callback != null) {
            callback.onPlayerAttached(this);
            callback.onRenderReady();
        }
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public int getVideoSarNum() {
        // The sample aspect ratio is always 1:1, so pixels are treated as square.
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }
}
