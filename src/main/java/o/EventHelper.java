package o;

import android.content.Context;
import android.view.SurfaceView;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.module.tgroup.live.GroupLiveFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.VideoEvent;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoView;
import com.ralnotor.module.group.ActivityInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The live room's video views by content type and user: each a VideoView bound to the user's
 * stream (a render view of the RTC engine), and the room's video and mic requests, which reach
 * the room as VideoEvents on the app's event bus.
 */
public class EventHelper {
    private final Map<String, VideoView> videoViews = new HashMap<>();
    private GroupLiveFragment view;
    private Integer lastLectureUserId;
    private boolean cameraOn;

    public void attachView(GroupLiveFragment view) {
        this.view = view;
    }

    public void removeListener(GroupLiveFragment view) {
        if (this.view == view) {
            this.view = null;
        }
    }

    /** The user's video view (made once per user and type). */
    public synchronized VideoView createVideoView(ContentInfo.Type type, TGroupMediaUserVo user, Context context) {
        String key = ContentViewManager.key(user.getUid(), type);
        VideoView videoView = videoViews.get(key);
        if (videoView == null) {
            videoView = new VideoView(context);
            videoView.bindUser(user, new SurfaceView(context), name(user.getUid()));
            videoViews.put(key, videoView);
        }
        return videoView;
    }

    private static String name(int userId) {
        return ProxyFactory.getInstance().getUserService().getUserInfo(userId).getNickName();
    }

    public synchronized void releaseVideoView(ContentInfo.Type type, int userId) {
        VideoView videoView = videoViews.get(ContentViewManager.key(userId, type));
        if (videoView != null) {
            videoView.release();
        }
    }

    public synchronized void removeVideoView(ContentInfo.Type type, int userId) {
        VideoView videoView = videoViews.remove(ContentViewManager.key(userId, type));
        if (videoView != null) {
            videoView.release();
        }
    }

    public synchronized void clearVideoViews() {
        for (VideoView v : new ArrayList<>(videoViews.values())) {
            v.release();
        }
        videoViews.clear();
    }

    /** Forgets the media's state (the user's camera) at the live's end. */
    public synchronized void clearMediaState() {
        cameraOn = false;
        lastLectureUserId = null;
    }

    /** The lecturer of the live before this one. */
    public synchronized Integer getLastLectureUserId() {
        return lastLectureUserId;
    }

    public synchronized void setLastLectureUserId(Integer userId) {
        lastLectureUserId = userId;
    }

    /** The user's role in the live: 1 the lecturer, 0 a viewer. */
    public int getRole() {
        Long groupId = ProxyFactory.getInstance().getLiveProxy().getCurrentLive();
        ActivityInfo info = groupId == null ? null : GroupCacheManager.getActivityInfo(groupId);
        return info != null && info.getLecturer() != null
                && info.getLecturer().getUserId() == AccountSdk.getInstance().getUserId() ? 1 : 0;
    }

    /** A video change of the room, told to the room. */
    public void handleVideoEvent(VideoEvent event) {
        EventBus.getDefault().post(event);
    }

    /** The user leaves the mic of the group's live. */
    public void micDown(int groupId) {
        CallStateChecker.getInstance().setCallActive(false);
        GroupEnterState.INSTANCE.getMicTracker().onMicMuted();
    }

    /** The user closes the own video of the group's live. */
    public void videoDown(int groupId) {
        GroupEnterState.INSTANCE.getMediaController().stopLocalVideo();
        CallStateChecker.getInstance().setVideoOpened(false);
    }

    /** Joins the group's media again. */
    public void reload(int groupId) {
        GroupEnterState.INSTANCE.reload(ContextHolder.getContext(), groupId);
    }

    /** The user's camera in the group's live: on for a lecturer or an invited user. */
    public synchronized void updateCamera(int groupId, boolean on) {
        cameraOn = on;
        if (on) {
            GroupEnterState.INSTANCE.getMediaController().startLocalVideo();
        } else {
            GroupEnterState.INSTANCE.getMediaController().stopLocalVideo();
        }
    }
}
