/*
 * Wraps a given video view in a frame and stacks three layers over it: a 3 dp voice bar along the
 * bottom, a whiteboard mark at the top end that starts hidden, and a full-size empty view added
 * last so it lies on top and gets touches. Callers reach the parts through the public fields and
 * change mirroring, the bar and the mark through the setters. resetState returns the mark, the
 * cover's listener and the bar to how the constructor left them.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;

import o.DensityUtils;

/**
 * A user's video in the live room with the voice level under it, the whiteboard mark when the
 * user may write, and a cover that takes the taps. Small in a small window.
 */
public class VideoVoiceView extends FrameLayout {
    /**
     * videoView and mediaView are set to the same view object.
     */
    public final VideoView videoView;
    public final VideoView mediaView;
    public final MicVoiceProgressView micVoiceProgress;
    public final View coverView;
    private final TextView wbFlag;
    private final int userId;
    private boolean local;
    private boolean smallMode;

    public VideoVoiceView(Context context, VideoView videoView, int userId) {
        super(context);
        this.videoView = videoView;
        this.mediaView = videoView;
        this.userId = userId;
        // A view may have only one parent, so the video is detached from any earlier frame first;
        // otherwise addView would throw.
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        micVoiceProgress = new MicVoiceProgressView(context, userId);
        LayoutParams bar = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 3));
        bar.gravity = Gravity.BOTTOM;
        addView(micVoiceProgress, bar);
        wbFlag = new TextView(context);
        wbFlag.setText(R.string.live_wb_flag);
        wbFlag.setTextColor(Color.WHITE);
        wbFlag.setVisibility(GONE);
        LayoutParams flag = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flag.gravity = Gravity.TOP | Gravity.END;
        addView(wbFlag, flag);
        coverView = new View(context);
        // Because it is added last, the cover is drawn over the other layers and gets taps before
        // them.
        addView(coverView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public int getUserId() {
        return userId;
    }

    /** The user's own camera (mirrored). */
    public void setLocal(boolean local) {
        this.local = local;
        // A scale of -1 on x flips the picture left to right, and false sets it back to 1.
        videoView.setScaleX(local ? -1f : 1f);
    }

    public void setSmallMode(boolean smallMode) {
        this.smallMode = smallMode;
        micVoiceProgress.setVisibility(smallMode ? GONE : VISIBLE);
    }

    public void setWBFlagVisibility(int visibility) {
        wbFlag.setVisibility(visibility);
    }

    public void setWBFlagOfMicVoiceProgressViewMargin(int left, int top, int right, int bottom) {
        LayoutParams params = (LayoutParams) wbFlag.getLayoutParams();
        // The cast works because the mark was added with FrameLayout params. Calling
        // setLayoutParams makes the new margins take effect in layout.
        params.setMargins(left, top, right, bottom);
        wbFlag.setLayoutParams(params);
    }

    /** Back to the plain video: no mark, not small, the cover's tap dropped. */
    public void resetState() {
        wbFlag.setVisibility(GONE);
        coverView.setOnClickListener(null);
        setSmallMode(false);
    }
}
