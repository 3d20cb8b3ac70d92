package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;

import o.GroupEnterState;

/**
 * The preview of the user's own camera before the user goes live from the phone, and the live it
 * starts: the room's listener makes the video view and hears the preview shown, hidden and reset.
 */
public class LivePreviewView extends FrameLayout {

    public interface Listener {
        VideoView createVideoView(TGroupMediaUserVo vo, Context context);

        void onVideoRemoved(TGroupMediaUserVo vo);

        void onVideoAttached(TGroupMediaUserVo vo, VideoVoiceView videoVoiceView);

        void onPreviewShown();

        void onPreviewHidden();

        void onPreviewReset();

        void onVolumeChanged(int volume);
    }

    private Listener listener;
    private FragmentActivity activity;
    private int groupId;
    private int userId;
    private boolean previewing;
    private boolean playing;
    private TGroupMediaUserVo user;

    public LivePreviewView(Context context) {
        super(context);
    }

    public LivePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setPreviewListener(Listener listener) {
        this.listener = listener;
    }

    /** The group and the user (the lecturer) the preview is for. */
    public void setup(int groupId, int userId) {
        this.groupId = groupId;
        this.userId = userId;
        user = new TGroupMediaUserVo(ContentInfo.Type.video_teacher, userId);
    }

    /** The camera is ready to preview. */
    public void prepare() {
        removeAllViews();
    }

    /** Shows the own camera. */
    public void startPreview() {
        if (listener == null || user == null) {
            return;
        }
        previewing = true;
        VideoView videoView = listener.createVideoView(user, getContext());
        VideoVoiceView voiceView = new VideoVoiceView(getContext(), videoView, userId);
        voiceView.setLocal(true);
        GroupEnterState.INSTANCE.getMediaController().startLocalVideo();
        listener.onVideoAttached(user, voiceView);
        listener.onPreviewShown();
    }

    /** Starts the group's live from the preview. */
    public void startPreview(long groupId) {
        this.groupId = (int) groupId;
        startPreview();
        playing = previewing;
    }

    public void stopPreview() {
        if (previewing && listener != null) {
            listener.onVideoRemoved(user);
        }
        previewing = false;
        GroupEnterState.INSTANCE.getMediaController().stopLocalVideo();
    }

    /** Leaves the preview for the room. */
    public void exitPreview() {
        stopPreview();
        if (listener != null) {
            listener.onPreviewHidden();
        }
    }

    public void restart() {
        stopPreview();
        if (listener != null) {
            listener.onPreviewReset();
        }
        startPreview();
    }

    /** Ends the live started from the preview. */
    public void stopLive() {
        playing = false;
        stopPreview();
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /** Whether the user's live from the phone is on air. */
    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        stopLive();
        listener = null;
        activity = null;
    }

    public void setGroupInfo(int groupId, int userId) {
        setup(groupId, userId);
    }

    public void update(int groupId, int userId) {
        setup(groupId, userId);
    }
}
