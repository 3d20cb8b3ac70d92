package o;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.module.tgroup.live.GroupLiveFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.ContentEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import common.ContentHolder;

/**
 * The live room's contents as the room's presenter keeps them: the courseware type the teacher
 * shows, the content opened in front, the users on the mic or with video and the video queue.
 * The room (attached) hears every change as a ContentEvent on the app's event bus.
 */
public class NoticeHelper extends ContentViewManager {
    private GroupLiveFragment view;
    private ContentInfo.Type contentType;
    private final Set<Integer> mediaUsers = new HashSet<>();
    private final Set<Integer> mutedUsers = new HashSet<>();
    private final Set<Integer> noticedUsers = new HashSet<>();
    private final List<Integer> videoQueue = new ArrayList<>();
    private boolean active;

    public void attachView(GroupLiveFragment view) {
        this.view = view;
        if (!EventBus.getDefault().isRegistered(view)) {
            EventBus.getDefault().register(view);
        }
    }

    public void removeListener(GroupLiveFragment view) {
        if (EventBus.getDefault().isRegistered(view)) {
            EventBus.getDefault().unregister(view);
        }
        this.view = null;
    }

    /** The courseware type the teacher shows (ppt, whiteboard, ...). */
    public void setContentType(ContentInfo.Type type) {
        contentType = type;
        openContent(new ContentInfo(type, 0));
    }

    /** The courseware shown, or null when the teacher shows none. */
    public ContentInfo.Type getCourseware() {
        return contentType;
    }

    /** Puts the content in front (a courseware replaces the one shown). */
    public void openContent(ContentInfo info) {
        if (info.isCourse()) {
            List<ContentInfo> old = new ArrayList<>();
            synchronized (getContents()) {
                for (ContentHolder h : getContents()) {
                    if (h.getContentInfo().isCourse() && !info.equals(h.getContentInfo())) {
                        old.add(h.getContentInfo());
                    }
                }
            }
            for (ContentInfo o : old) {
                removeContent(o);
            }
        } else {
            synchronized (this) {
                mediaUsers.add(info.userID);
            }
        }
        addContent(info);
    }

    public void closeContent(ContentInfo info) {
        if (!info.isCourse()) {
            synchronized (this) {
                mediaUsers.remove(info.userID);
            }
        }
        removeContent(info);
    }

    /** The contents in order, one item each. */
    public List<ContentItem> getContentItems() {
        List<ContentItem> items = new ArrayList<>();
        synchronized (getContents()) {
            for (ContentHolder h : getContents()) {
                items.add(new ContentItem(h.getContentInfo()));
            }
        }
        return items;
    }

    /** Whether a media file (rather than a slide) is the course in front. */
    public RoomState getRoomState() {
        return new RoomState(contentType == ContentInfo.Type.file || contentType == ContentInfo.Type.relay_video);
    }

    public synchronized boolean isUserOnMedia(int userId) {
        return mediaUsers.contains(userId);
    }

    public boolean isOnMic(int userId) {
        return isUserOnMedia(userId);
    }

    public synchronized boolean isUserMuted(int userId) {
        return mutedUsers.contains(userId);
    }

    /** Whether the user was told of the live's pause. */
    public synchronized boolean isNoticeShown(int userId) {
        return noticedUsers.contains(userId);
    }

    /** Whether the videos may show: the live is active with users on video. */
    public synchronized boolean isVideoEnabled() {
        return active && !mediaUsers.isEmpty();
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
    }

    /** The order the teacher put the users' videos in (the switch's id first). */
    public void updateVideoQueue(Integer switchId, List<Integer> userIds) {
        synchronized (this) {
            videoQueue.clear();
            videoQueue.addAll(userIds);
        }
        EventBus.getDefault().post(new ContentEvent(4, null));
    }

    @Override
    public void clearUsers() {
        synchronized (this) {
            mediaUsers.clear();
        }
        super.clearUsers();
    }

    @Override
    public void reset() {
        synchronized (this) {
            contentType = null;
            mediaUsers.clear();
            mutedUsers.clear();
            videoQueue.clear();
        }
        super.reset();
    }

    /** What the room shows in front. */
    public static final class RoomState {
        private final boolean mediaCourse;

        RoomState(boolean mediaCourse) {
            this.mediaCourse = mediaCourse;
        }

        public boolean isMediaCourse() {
            return mediaCourse;
        }
    }
}
