/*
 * Keeps a hidden flag and a full-screen flag for a video area. The hidden flag is applied to the
 * view at once when one exists, and again in onViewCreated, so a call made before the view is
 * built still takes effect.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.os.Bundle;
import android.view.View;

import o.WareListener;

/**
 * A courseware area that plays a video: it may be hidden (landscape, behind the small windows)
 * and go full screen.
 */
public abstract class VideoFragment extends WareFragment {
    private boolean videoHidden;
    private boolean fullscreen;

    protected VideoFragment(Type type) {
        super(type);
    }

    public void setListener(WareListener listener) {
        setListeners(listener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // INVISIBLE rather than GONE keeps the area's space in the layout while it is hidden.
        view.setVisibility(videoHidden ? View.INVISIBLE : View.VISIBLE);
    }

    public void setVideoHidden(boolean hidden) {
        videoHidden = hidden;
        if (getView() != null) {
            getView().setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }
}
