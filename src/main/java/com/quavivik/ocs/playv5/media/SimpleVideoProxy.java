/*
 * Wraps a PlayerCore configured as short media, forwards each PlayerCallback event to an optional
 * VideoListener, and owns a TextureRenderView whose surface callback binds the player. Playback is
 * lazy: when not yet prepared, start sets the data source and prepares asynchronously, and the
 * onPrepared callback then calls start again to actually play. The flags prepared, startWhenReady
 * and renderStarted are shared between the callbacks and the control methods. release resets them
 * and drops the player, after which start rebuilds it through setupPlayer. start uses whatever
 * data source was last set.
 */
package com.quavivik.ocs.playv5.media;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;

import common.BaseVideoProxy;
import common.PlayerCallback;
import common.PlayerCore;
import common.RenderView;
import common.VideoListener;
import common.VideoPlayer;

public class SimpleVideoProxy extends BaseVideoProxy {

    private String dataSource;
    /**
     * True from onPrepared until onError or release; gates getDuration and pauseAndRewind, and
     * decides whether start plays or prepares.
     */
    private boolean prepared;
    /**
     * Set by any onInfo event and cleared by onRenderReady and release; start uses it with
     * startWhenReady to decide whether to rewind.
     */
    private boolean renderStarted;
    private boolean startWhenReady;
    private Context context;
    private PlayerCore player = null;
    private VideoListener listener;
    private TextureRenderView renderView = null;
    private AudioVideoView.ReadyCallback readyCallback;

    public SimpleVideoProxy(Context context) {
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setupPlayer();
    }

    /**
     * Also reached from start after release, which builds a new TextureRenderView, so
     * getRenderView then returns a different view.
     */
    private void setupPlayer() {
        player = new PlayerCore(context, true);
        OCSPlayerConfig config = new OCSPlayerConfig();
        config.setShortMedia(true); // 设置为短时媒体
        player.setConfig(config);

        prepared = false;

        player.setCallback(new PlayerCallback() {
            @Override
            public void onPlayerAttached(VideoPlayer player) {
                if (listener != null) {
                    listener.onPlayerAttached(player);
                }
            }

            @Override
            public void onBufferingUpdate(VideoPlayer player, int percent) {
                if (listener != null) {
                    listener.onBufferingUpdate(player, percent);
                }
            }

            @Override
            public void onVideoSizeChanged(VideoPlayer player, int width, int height) {
                if (listener != null) {
                    listener.onVideoSizeChanged(player, width, height);
                }
            }

            @Override
            public void onPrepared(VideoPlayer player) {
                prepared = true;
                // With prepared now true, start plays immediately; the listener hears onPrepared
                // only after that.
                start();

                if (listener != null) {
                    listener.onPrepared(player);
                }
            }

            @Override
            public boolean onError(OCSPlayerErrors error) {
                prepared = false;
                startWhenReady = false;
                if (listener != null) {
                    listener.onError(error);
                }
                // The error is reported as not handled.
                return false;
            }

            @Override
            public void onCompletion() {
                if (listener != null) {
                    listener.onCompletion();
                }
            }

            @Override
            public void onSeekComplete(VideoPlayer player, int seek) {
                if (listener != null) {
                    listener.onSeekComplete(player, seek);
                }
            }

            @Override
            public void onInfo(VideoPlayer player, int info) {
                // Any info code counts as rendering having started; the value is not inspected.
                renderStarted = true;
                if (listener != null) {
                    listener.onInfo(player, info);
                }
            }

            @Override
            public void onRenderReady() {
                // Arms a rewind: the next start seeks to 0 unless an onInfo arrives first.
                startWhenReady = true;
                renderStarted = false;
                if (listener != null) {
                    listener.onRenderReady();
                }
            }
        });

        renderView = new TextureRenderView(context);
        renderView.setAspectRatio(0);
        renderView.addRenderCallback(renderCallback);
    }

    @Override
    public void pause() {
        // isPlayingNow is false when there is no player or its state check throws, so pause is
        // then a no-op.
        if (isPlayingNow())
            player.pause();
    }

    public void pauseAndRewind() {
        // Only a prepared player is paused and returned to position 0.
        if (player != null && prepared) {
            player.pause();
            player.seekTo(0);
        }
    }

    @Override
    public void release() {
        prepared = false;
        startWhenReady = false;
        renderStarted = false;

        // The render callback is removed before the player is released, so late surface events
        // find no matching view.
        if (renderView != null) {
            renderView.removeRenderCallback(renderCallback);
            renderView = null;
        }

        if (player != null) {
            player.setDisplay(null);
            player.release();
            player = null;
        }
    }

    public void setStartWhenReady(boolean startWhenReady) {
        this.startWhenReady = startWhenReady;
    }

    @Override
    public void seekTo(int time) {
        // A target at or past the end is pulled back 2000 ms: with a duration of 10000, a target
        // of 11000 becomes 9000; an unprepared player reports 0, so the target is used unchanged.
        int duration = getDuration();
        if (duration > 0 && time >= duration) {
            // 如果长度大于 0，且要跳到的时间超过了视频长度，往前退 2 秒
            time -= 2000;
        }

        player.seekTo(time);
    }

    @Override
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        // Reports 0 until prepared.
        return (player != null && prepared) ? player.getDuration() : 0;
    }

    public TextureRenderView getRenderView() {
        return renderView;
    }

    @Override
    public boolean isStartWhenReady() {
        return startWhenReady;
    }

    @Override
    public boolean isPlayingNow() {
        boolean result = false;

        // isPlaying can throw IllegalStateException in some player states, which is treated as not
        // playing.
        try {
            if (player != null && player.isPlaying()) {
                result = true;
            }
        } catch (IllegalStateException e) {
        }

        return result;
    }

    @Override
    public void start() {
        // When a rewind is armed and no onInfo has arrived since, playback restarts from 0.
        if (startWhenReady && !renderStarted && player != null) {
            player.seekTo(0);
        }

        // The flag is consumed by every start, whether it plays or prepares.
        startWhenReady = false;

        if (prepared) {
            player.start();

            // The ready callback fires on each start that actually plays.
            if (readyCallback != null)
                readyCallback.onReady();

        } else {
            try {
                // Rebuilds the player and render view after release.
                if (player == null) {
                    setupPlayer();
                }

                player.setDataSource(dataSource);
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(OCSPlayerErrors.MEDIA_ERROR);
                }
            }
        }
    }

    public void setListener(VideoListener listener) {
        this.listener = listener;
    }

    public void setReadyCallback(AudioVideoView.ReadyCallback readyCallback) {
        this.readyCallback = readyCallback;
    }

    /**
     * Events from any other render view are ignored; on creation the player is bound to the
     * texture holder and sized with aspect mode 0, while a surface change does nothing beyond the
     * check.
     */
    RenderView.Callback renderCallback = new RenderView.Callback() {
        @Override
        public void onSurfaceChanged(@NonNull RenderView.SurfaceHandle holder, int format, int w, int h) {
            if (holder.getRenderView() != renderView)
                return;
        }

        @Override
        public void onSurfaceCreated(@NonNull RenderView.SurfaceHandle holder, int width, int height) {
            if (holder.getRenderView() != renderView)
                return;
            RenderView render_view = holder.getRenderView();

            if (render_view != null && player != null) {
                renderView.getRenderHolder().bind(player);
                render_view.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
                render_view.setAspectRatio(0);
            }
        }

        @Override
        public void onSurfaceDestroyed(@NonNull RenderView.SurfaceHandle holder) {
            if (holder.getRenderView() != renderView)
                return;

            // Detaches the player when the texture surface goes away.
            if (player != null) {
                player.setDisplay((SurfaceHolder) null);
            }
        }
    };

    @Override
    public SurfaceView getSurfaceView() {
        // No SurfaceView is used; video is shown through the texture view from getRenderView.
        return null;
    }
}
