/*
 * Adapts a TextureView to the RenderView interface. Its SurfaceTexture lifecycle is passed on to
 * every registered callback with the one RenderHolder, which wraps the texture in a Surface and
 * hands it to a player. The holder owns that Surface: it releases the old one when it rebinds and
 * the current one when the texture is destroyed. The view also keeps the video size and aspect
 * mode, and onMeasure uses them to shrink one dimension so the picture keeps its proportions.
 */
package com.quavivik.ocs.playv5.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import common.RenderView;
import common.VideoPlayer;

/**
 * A render view on a TextureView: a player bound to it draws into its texture's surface. The view
 * keeps the video's aspect (mode 0 fits it in the view).
 */
public class TextureRenderView extends TextureView implements RenderView, TextureView.SurfaceTextureListener {
    private final List<Callback> callbacks = new ArrayList<>();
    private final RenderHolder holder = new RenderHolder();
    /**
     * Video size in pixels as given to setVideoSize. While either value is 0, onMeasure does no
     * aspect fitting.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Aspect mode. Only 0 is acted on, and it fits the video inside the measured bounds.
     */
    private int aspectRatio;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    /** The texture's surface, which a player is bound to. */
    public class RenderHolder implements SurfaceHandle {
        /**
         * The Surface currently given to a player. It is null before binding, when there was no
         * texture at bind time, or after the texture is destroyed.
         */
        private Surface surface;

        @Override
        public RenderView getRenderView() {
            return TextureRenderView.this;
        }

        @Override
        public void setMediaPlayer(VideoPlayer player) {
            bind(player);
        }

        /**
         * Wraps the current texture in a new Surface, gives it to the player, and only then
         * releases the previous one, so the player is never pointed at a released surface. With no
         * texture yet, the player is given null.
         */
        public void bind(VideoPlayer player) {
            if (player == null) {
                return;
            }
            SurfaceTexture texture = getSurfaceTexture();
            Surface previous = surface;
            surface = texture == null ? null : new Surface(texture);
            player.setSurface(surface);
            if (previous != null) {
                previous.release();
            }
        }

        /**
         * Called once the texture is destroyed, so no Surface is kept over a dead texture.
         */
        private void releaseSurface() {
            if (surface != null) {
                surface.release();
                surface = null;
            }
        }
    }

    public RenderHolder getRenderHolder() {
        return holder;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int width, int height) {
        // Stored even when zero, because onMeasure only fits when both values are positive.
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    public void setVideoSampleAspectRatio(int num, int den) {
        // The ratio values are not stored; the call only requests a new layout pass.
        requestLayout();
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starts from what the parent allows, with the video size as the preferred size.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (aspectRatio == 0 && videoWidth > 0 && videoHeight > 0) {
            // Compares the video aspect with the view aspect by cross-multiplying, so no floating
            // point is needed. For a 1920x1080 video in a 1000x1000 view, 1920*1000 > 1000*1080,
            // so the video is the wider one and the height becomes 1000*1080/1920 = 562.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void addRenderCallback(@NonNull Callback callback) {
        callbacks.add(callback);
        // A callback added after the texture exists is told at once, with the view's current size,
        // instead of waiting for the next availability event.
        if (getSurfaceTexture() != null) {
            callback.onSurfaceCreated(holder, getWidth(), getHeight());
        }
    }

    @Override
    public void removeRenderCallback(@NonNull Callback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onSurfaceCreated(holder, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        for (Callback callback : new ArrayList<>(callbacks)) {
            // The format is passed as 0 because TextureView reports no pixel format.
            callback.onSurfaceChanged(holder, 0, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onSurfaceDestroyed(holder);
        }
        // Callbacks are told first so they can detach their players, and only then is the Surface
        // released.
        holder.releaseSurface();
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
