/*
 * Concrete controller using the hj_media_controller layout, which adapts AbsMediaController to
 * IMediaController. It passes hide, isShowing, show and anchoring through to the base class and
 * stores the playback control it gets. The progress view is cast to SeekBar, so that layout's
 * progress element must be one.
 */
package com.quavivik.hjplayer.sdk.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.hjplayer.sdk.R;

import controller.IMediaController;

public class HJMediaController extends AbsMediaController implements IMediaController
{
    public HJMediaController(Context context) {
        super(context);
    }

    public HJMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HJMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.hj_media_controller;
    }

    @Override
    protected void bindViews(View root) {
        // A missing fullscreen view is allowed; the base class checks only the other four.
        pauseButton = (ImageView) root.findViewById(R.id.pause);
        fullScreenButton = (ImageView) root.findViewById(R.id.fullscreen);
        currentTimeView = (TextView) root.findViewById(R.id.current);
        endTimeView = (TextView) root.findViewById(R.id.total);
        progressBar = (SeekBar) root.findViewById(R.id.progress);
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchor(view);
    }

    /**
     * Assigns the base class's player directly; it must be set before show or a pause click, which
     * call into it.
     */
    @Override
    public void setMediaPlayer(AbsMediaController.MediaPlayerControl control) {
        player = control;
    }

    @Override
    public void show(int timeout) {
        super.show();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onAnchorChanged(View anchor) {
    }
  
}
