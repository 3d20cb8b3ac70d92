/*
 * Container view that hosts one render view, a texture view by default or a surface view, and
 * connects a VideoPlayer to that view's surface. setRender builds a render view, and setRenderView
 * installs it centred at child index 0 and registers surfaceCallback. That callback stores the
 * surface handle, attaches the player whenever a surface is created or changed, and detaches it
 * when the surface is destroyed. setMediaPlayer and updateVideoSize push the player, its size and
 * its sample aspect ratio into the current render view, and the cached values are reapplied
 * whenever the render view is replaced. An optional watermark child is added lazily.
 */
package com.quavivik.ocs.playv5.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivik.ocs.playv5.widget.OCSGestureContainer;
import com.quavivik.ocs.playv5.widget.OCSViedoWatermarkView;

import java.util.Locale;

import o.Logger3;
import common.RenderView;
import common.VideoPlayer;

public class OCSVideoView extends OCSGestureContainer {
    // render view types
    public static final int RENDER_NONE = 0;
    public static final int RENDER_SURFACE = 1;
    public static final int RENDER_TEXTURE = 2;
    /**
     * aspectRatio is initialised from the first entry, 0, and the other entries are not read in
     * this class.
     */
    private static final int[] ASPECT_RATIO_MODES = {0, 1, 2, 3, 4, 5};
    private String logTag = "OCSVideoView";
    /**
     * Handle to the current render view's live surface; null before creation, after destruction
     * and after reset.
     */
    private RenderView.SurfaceHandle surface = null;
    private VideoPlayer mediaPlayer = null;
    /**
     * Sample aspect ratio numerator and denominator cached by updateVideoSize; setRenderView
     * reapplies them only when both are positive.
     */
    private int videoSarNum;
    private int videoSarDen;
    /**
     * Every callback first ignores handles that belong to a render view other than the current
     * one.
     */
    RenderView.Callback surfaceCallback = new RenderView.Callback() {
        @Override
        public void onSurfaceChanged(@NonNull RenderView.SurfaceHandle handle, int format, int w, int h) {
            if (handle.getRenderView() != renderView) {
                Logger3.e(logTag, "onSurfaceChanged: unmatched render callback\n");
                return;
            }
            surface = handle;

            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);

                attachPlayer(mediaPlayer, handle);
            }
        }

        @Override
        public void onSurfaceCreated(@NonNull RenderView.SurfaceHandle holder, int width, int height) {
            if (holder.getRenderView() != renderView) {
                Logger3.e(logTag, "onSurfaceCreated: unmatched render callback\n");
                return;
            }
            surface = holder;
            RenderView render_view = holder.getRenderView();
            if (render_view != null) {
                // Below API N the render view's own view is given a transparent background.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                    render_view.getView().setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }

                if (mediaPlayer != null) {
                    attachPlayer(mediaPlayer, holder);
                    render_view.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                    // Uses the field, which is the same object as render_view after the match
                    // check above.
                    renderView.setVideoSampleAspectRatio(mediaPlayer.getVideoSarNum(), mediaPlayer.getVideoSarDen());
                    render_view.setAspectRatio(aspectRatio);
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(@NonNull RenderView.SurfaceHandle holder) {
            if (holder.getRenderView() != renderView) {
                Logger3.e(logTag, "onSurfaceDestroyed: unmatched render callback\n");
                return;
            }

            surface = null;

            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
    };
    private OCSViedoWatermarkView watermarkView;

    /**
     * The watermark is created on the first request to show it and is visible from then on, since
     * a new view starts VISIBLE; a request to hide it before creation does nothing, and later
     * requests switch between VISIBLE and GONE.
     */
    public void setWatermarkVisible(boolean visible) {
        if (visible && watermarkView == null) {
            watermarkView = new OCSViedoWatermarkView(getContext());
            addView(watermarkView);
        } else if (watermarkView != null) {
            watermarkView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private int videoWidth;
    private int videoHeight;
    private RenderView renderView;
    /**
     * Mode passed to every render view; it starts at 0 and nothing in this class changes it.
     */
    private int aspectRatio = ASPECT_RATIO_MODES[0];
    public OCSVideoView(Context context) {
        super(context);
        init(context);
    }

    public OCSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OCSVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OCSVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Runs while mediaPlayer is still null, so the default texture view is installed without a
        // player binding, and the zero sizes make setRenderView skip the size calls.
        setDefaultRender();

        videoWidth = 0;
        videoHeight = 0;
        // Stays hidden until setMediaPlayer makes it visible; the black background shows around
        // the centred render view.
        setVisibility(View.GONE);
        setBackgroundColor(getResources().getColor(android.R.color.black));

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    public void setRenderView(RenderView renderView) {
        // The old render view is fully detached first: the player's display is cleared, the
        // callback removed and its view taken out of the layout. Passing null performs only this
        // teardown.
        if (this.renderView != null) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }

            View render_ui = this.renderView.getView();
            this.renderView.removeRenderCallback(surfaceCallback);
            this.renderView = null;
            removeView(render_ui);
        }

        if (renderView == null) {
            return;
        }

        this.renderView = renderView;
        renderView.setAspectRatio(aspectRatio);
        // Cached values are reapplied only when positive, so a view installed before any
        // updateVideoSize keeps its own defaults.
        if (videoWidth > 0 && videoHeight > 0) {
            renderView.setVideoSize(videoWidth, videoHeight);
        }
        if (videoSarNum > 0 && videoSarDen > 0) {
            renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
        }

        View render_ui = this.renderView.getView();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        render_ui.setLayoutParams(lp);
        // Index 0 places the render view beneath other children such as the watermark.
        addView(render_ui, 0);

        // The callback is registered only after the view is in the layout, so surface events reach
        // the now-current render view.
        renderView.addRenderCallback(surfaceCallback);
    }

    /**
     * The texture mode binds an existing player to the new view's holder immediately, while the
     * surface mode leaves binding to surfaceCallback; an unknown value is only logged and keeps
     * the current render view.
     */
    public void setRender(int render) {
        Logger3.d(logTag, "play type is >> : " + render);
        switch (render) {
            case RENDER_NONE:
                setRenderView(null);
                break;
            case RENDER_TEXTURE: {
                TextureRenderView renderView = new TextureRenderView(getContext());
                if (mediaPlayer != null) {
                    renderView.getRenderHolder().bind(mediaPlayer);
                    renderView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                    renderView.setVideoSampleAspectRatio(mediaPlayer.getVideoSarNum(), mediaPlayer.getVideoSarDen());
                    renderView.setAspectRatio(aspectRatio);
                }
                setRenderView(renderView);
                break;
            }
            case RENDER_SURFACE: {
                SurfaceRenderView renderView = new SurfaceRenderView(getContext());
                setRenderView(renderView);
                break;
            }
            default:
                Logger3.e(logTag, String.format(Locale.getDefault(), "invalid render %d\n", render));
                break;
        }
    }


    /**
     * With a live surface the player is attached at once; otherwise its display is set to null and
     * onSurfaceCreated attaches it later. A null player attaches nothing, but the view still
     * becomes visible.
     */
    public void setMediaPlayer(VideoPlayer mPlayer) {
        mediaPlayer = mPlayer;
        attachPlayer(mediaPlayer, surface);
        setVisibility(View.VISIBLE);
    }

    /**
     * A null handle means no surface yet, so the player's display is cleared; otherwise the handle
     * itself binds the player.
     */
    private void attachPlayer(VideoPlayer pPlayer, RenderView.SurfaceHandle pHandle) {
        if (pPlayer == null) {
            return;
        }
        if (pHandle == null) {
            pPlayer.setDisplay((SurfaceHolder) null);
        } else {
            pHandle.setMediaPlayer(pPlayer);
        }
    }

    public void reset() {
        // Cleared before the render view is removed so that no stale handle remains; mediaPlayer
        // is kept for a later setRender.
        surface = null;
        setRender(RENDER_NONE);
    }

    /**
     * Unlike setRenderView(null), this only unregisters the callback and forgets the view; the
     * view stays in the layout and the player's display is untouched.
     */
    public void releaseRenderView() {
        if (renderView != null) {
            renderView.removeRenderCallback(surfaceCallback);
            renderView = null;
        }
    }

    /**
     * Needs a surface, its render view and a player; the cached size and ratio are always updated,
     * but a zero width or height leaves the render view and layout alone.
     */
    public void updateVideoSize() {
        if (surface == null || surface.getRenderView() == null || mediaPlayer == null) {
            return;
        }
        // Sizes are pushed into the view that owns the current surface rather than through the
        // field.
        RenderView renderView = this.surface.getRenderView();

        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        videoSarNum = mediaPlayer.getVideoSarNum();
        videoSarDen = mediaPlayer.getVideoSarDen();

        if (videoWidth != 0 && videoHeight != 0) {
            if (renderView != null) {
                renderView.setVideoSize(videoWidth, videoHeight);
                renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
                renderView.setAspectRatio(aspectRatio);
            }
            requestLayout();
        }
    }

    private void setDefaultRender() {
        setRender(RENDER_TEXTURE);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void release() {
        // Besides the container's own release, the watermark is released if it was ever created.
        super.release();
        if (watermarkView != null) {
            watermarkView.release();
        }
    }
}
