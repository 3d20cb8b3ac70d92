/*
 * Plays one video address at a time on a SurfaceView it creates itself, through an
 * AndroidMediaPlayer that it also registers with MediaPlayerService. setVideoPath releases any
 * earlier player and prepares a new one asynchronously. prepared, startWhenPrepared and
 * seekWhenPrepared carry start, pause and seek requests made before preparation into onPrepared.
 * The surface callbacks attach and detach the display as the surface comes and goes. The
 * controller methods return 0 or do nothing while no prepared player exists.
 */
package com.quavivik.hjplayer.sdk.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.quavivik.hjplayer.sdk.services.MediaPlayerService;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A video surface playing one address through the process's media player (MediaPlayerService),
 * driven by its controller or its owner.
 */
public class HJVideoView extends FrameLayout implements AbsMediaController.MediaPlayerControl, SurfaceHolder.Callback {
    private static final String TAG = "HJVideoView";
    private final SurfaceView surfaceView;
    private IMediaPlayer mediaPlayer;
    /**
     * False from setVideoPath until onPrepared, and again after an error, stopPlayback or release;
     * every direct player call below is gated on it.
     */
    private boolean prepared;
    private boolean startWhenPrepared;
    private int seekWhenPrepared;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;

    public HJVideoView(Context context) {
        this(context, null);
    }

    public HJVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Plays the address from the start once it is prepared, seeking first to seekTo (ms) when above 0. */
    public void setVideoPath(String path, int seekTo) {
        // The previous player is released before the new one replaces it in the field and in
        // MediaPlayerService.
        release();
        prepared = false;
        startWhenPrepared = true;
        seekWhenPrepared = seekTo;
        mediaPlayer = new AndroidMediaPlayer();
        MediaPlayerService.setMediaPlayer(mediaPlayer);
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                // A seek of 0 or less is skipped, so a seekTo of 0 simply plays from the start.
                if (seekWhenPrepared > 0) {
                    mp.seekTo(seekWhenPrepared);
                }
                if (startWhenPrepared) {
                    mp.start();
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                prepared = false;
                // Returns false when no listener is set, leaving the error unhandled as far as the
                // player is concerned.
                return errorListener != null && errorListener.onError(mp, what, extra);
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            // The display is set only if the surface already exists; otherwise surfaceCreated
            // attaches it later.
            if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
                mediaPlayer.setDisplay(surfaceView.getHolder());
            }
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "can't play " + path + ": " + e);
            if (errorListener != null) {
                // A failure to set the source or to start preparing goes to the same error
                // listener, with what -1 and extra 0; prepared stays false, so the controller
                // methods stay inert.
                errorListener.onError(mediaPlayer, -1, 0);
            }
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void stopPlayback() {
        // Clearing the flag keeps a preparation still under way from starting playback; stop is
        // called only on a prepared player.
        startWhenPrepared = false;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // The service's player is cleared only if it is still this view's player, so a newer
            // player registered elsewhere is not dropped.
            if (MediaPlayerService.getMediaPlayer() == mediaPlayer) {
                MediaPlayerService.setMediaPlayer(null);
            }
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void start() {
        // Before preparation this only records the request, and onPrepared then starts playback.
        startWhenPrepared = true;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null && prepared ? (int) mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(pos);
        } else {
            // Kept for onPrepared; for example, seekTo(5000) before preparation makes playback
            // begin 5 s in.
            seekWhenPrepared = pos;
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // No buffering figure is read from the player: the value is 100 once prepared and 0
        // otherwise.
        return prepared ? 100 : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // The display is detached when the surface goes away, so the player is not left
            // drawing to a destroyed surface.
            mediaPlayer.setDisplay(null);
        }
    }
}
