/*
 * Adapts a SurfaceView to the RenderView interface. The holder's lifecycle callbacks are passed on
 * to every registered render callback together with one shared handle, and a player given that
 * handle draws straight into the view's SurfaceHolder. The video size becomes the holder's fixed
 * buffer size, while the sample aspect and aspect mode are ignored.
 */
package com.quavivik.ocs.playv5.media;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import common.RenderView;
import common.VideoPlayer;

/**
 * A render view on a SurfaceView: a player attached to it draws into its holder.
 */
public class SurfaceRenderView extends SurfaceView implements RenderView, SurfaceHolder.Callback {
    /**
     * Registered render callbacks, notified in the order they were added.
     */
    private final List<Callback> callbacks = new ArrayList<>();
    /**
     * The same handle object is passed to every created, changed and destroyed notification.
     */
    private final SurfaceHandle handle = new SurfaceHandle() {
        @Override
        public RenderView getRenderView() {
            return SurfaceRenderView.this;
        }

        @Override
        public void setMediaPlayer(VideoPlayer player) {
            if (player != null) {
                player.setDisplay(getHolder());
            }
        }
    };

    public SurfaceRenderView(Context context) {
        super(context);
        // Registers with the holder in the constructor, before any surface exists, so the first
        // surfaceCreated is not missed.
        getHolder().addCallback(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int width, int height) {
        // Sizes of zero or less are skipped, so the holder keeps its current buffer size.
        if (width > 0 && height > 0) {
            getHolder().setFixedSize(width, height);
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int num, int den) {
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
    }

    @Override
    public void addRenderCallback(@NonNull Callback callback) {
        // A callback added while a surface already exists is not told about it; it waits for the
        // next surfaceCreated.
        callbacks.add(callback);
    }

    @Override
    public void removeRenderCallback(@NonNull Callback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Iterates over a copy, so a callback can add or remove callbacks during notification
        // without a ConcurrentModificationException.
        for (Callback callback : new ArrayList<>(callbacks)) {
            // Passes the view's own width and height, not the holder's buffer size.
            callback.onSurfaceCreated(handle, getWidth(), getHeight());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onSurfaceChanged(handle, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onSurfaceDestroyed(handle);
        }
    }
}
