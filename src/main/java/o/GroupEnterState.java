package o;

import android.content.Context;
import com.alivc.rtc.AliRtcEngine;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;

/**
 * Whether the user is in a group, and how: 0 when in none; and the live's media of the group the
 * user watches or gives (on the RTC engine, whose stand-in joins a channel and gives no frames),
 * which the media callback (MediaCallbackImpl) hears of.
 */
public final class GroupEnterState {
    public static final GroupEnterState INSTANCE = new GroupEnterState();
    public static final GroupEnterState instance = INSTANCE;

    private volatile int enterState;

    private GroupEnterState() {
    }

    public void setEnterState(int state) {
        enterState = state;
    }

    /** Whether the user has entered (opened) the group in the core. */
    public static boolean hasEntered(Long groupId) {
        for (com.ralnotor.module.group.Group g : com.ralnotor.kernel.support.ModuleSupport.INSTANCE.getGroupModule().getOpenedGroups()) {
            if (groupId != null && g.getGroupId() == groupId) {
                return true;
            }
        }
        return false;
    }

    public int getEnterState() {
        return enterState;
    }

    private final MediaController mediaController = new MediaController();
    private final MicTracker micTracker = new MicTracker();
    private MediaCallback mediaCallback;
    private long mediaGroupId;
    private long roomId;
    private boolean mediaRunning;
    private boolean publishing;
    private boolean paused;
    private boolean needsRecovery;
    private boolean entered;
    private boolean opening;
    private boolean inBackground;
    private int mediaState;
    private int screenOrientation = 1;
    private int discussUnreadCount;
    private SpeakerCallback speakerCallback;

    /** Who hears of the media's steps (the app sets MediaCallbackImpl at its start). */
    public void setMediaCallback(MediaCallback callback) {
        mediaCallback = callback;
    }

    /** Sets the group's media up to watch its live; false when there is no media service. */
    public synchronized boolean prepareMedia(Context context, long groupId, long roomId, int flag) {
        if (mediaCallback == null) {
            return false;
        }
        if (mediaRunning && mediaGroupId != groupId) {
            stopMedia();
        }
        mediaGroupId = groupId;
        this.roomId = roomId;
        mediaCallback.onMediaInit(groupId, true, roomId, false);
        return true;
    }

    /** Joins the group's channel: the callback hears the channel entered. */
    public synchronized void startMedia(long groupId) {
        if (mediaCallback == null || mediaGroupId != groupId) {
            return;
        }
        AliRtcEngine.getInstance().joinChannel(String.valueOf(groupId), String.valueOf(AccountSdk.getInstance().getUserId()));
        mediaRunning = true;
        mediaState = 1;
        paused = false;
        MediaInfo info = new MediaInfo();
        info.setAddress(AliRtcEngine.getInstance().getChannel());
        mediaCallback.onMediaEnterChannel(groupId, true, info, null, roomId);
        mediaCallback.onMediaEnterSuccess(groupId);
    }

    /** The lecturer's start of the live: the media as for watching, and publishing. */
    public boolean prepare(Context context, long groupId, long roomId, int flag) {
        return prepareMedia(context, groupId, roomId, flag);
    }

    public synchronized void start(long groupId) {
        startMedia(groupId);
        publishing = mediaRunning;
        if (publishing) {
            // The mic stopPublish muted sends again.
            AliRtcEngine.getInstance().muteLocalMic(false);
        }
    }

    /** Leaves the channel and ends the media. */
    public synchronized void stopMedia() {
        if (!mediaRunning && mediaCallback == null) {
            return;
        }
        long groupId = mediaGroupId;
        boolean wasRunning = mediaRunning;
        AliRtcEngine.getInstance().leaveChannel();
        mediaRunning = false;
        publishing = false;
        mediaState = 0;
        if (mediaCallback != null && wasRunning) {
            mediaCallback.onMediaLeaveChannel(groupId);
            mediaCallback.onMediaDestroy(groupId);
        }
    }

    public void destroyMedia(int reason) {
        stopMedia();
    }

    /** Leaves the channel and joins it again, as after a broken connection. */
    public synchronized void reload(Context context, long groupId) {
        if (mediaGroupId == groupId && mediaCallback != null) {
            AliRtcEngine.getInstance().leaveChannel();
            mediaCallback.onMediaInit(groupId, true, roomId, true);
            startMedia(groupId);
        }
    }

    public synchronized boolean isMediaRunning(long groupId) {
        return mediaRunning && mediaGroupId == groupId;
    }

    /** Whether the user watches (or gives) the group's live. */
    public synchronized boolean isJoinedLive(long groupId) {
        return isMediaRunning(groupId);
    }

    /** The media runs on AliRtc. */
    public boolean isAliEngine() {
        return true;
    }

    public boolean isLiveSupported() {
        return true;
    }

    public synchronized boolean isPublishing() {
        return publishing;
    }

    /** Stops publishing the user's camera and mic; the callback, if any, hears when done. */
    public void stopPublish(MediaStopCallback callback) {
        synchronized (this) {
            publishing = false;
            AliRtcEngine.getInstance().enableLocalVideo(false);
            AliRtcEngine.getInstance().muteLocalMic(true);
        }
        if (callback != null) {
            callback.onFinished();
        }
    }

    public synchronized void muteLocalVideo(boolean mute) {
        AliRtcEngine.getInstance().enableLocalVideo(!mute && publishing);
    }

    /** The user left the room with the live on (the float window plays it on). */
    public synchronized void pauseLive() {
        paused = true;
    }

    public synchronized void resumeLive() {
        paused = false;
    }

    public void pause() {
        pauseLive();
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    /** Tells the media's state again (the callback hears the channel as it is). */
    public synchronized void refreshState() {
        if (mediaRunning && mediaCallback != null) {
            mediaCallback.onMediaEventNotify(mediaGroupId, null, true, roomId);
        }
    }

    public synchronized boolean needsRecovery() {
        return needsRecovery;
    }

    public synchronized void setNeedsRecovery(boolean needsRecovery) {
        this.needsRecovery = needsRecovery;
    }

    public synchronized void setAudioPaused(boolean paused) {
        AliRtcEngine.getInstance().muteLocalMic(paused);
    }

    public synchronized void setVideoPaused(boolean paused) {
        AliRtcEngine.getInstance().enableLocalVideo(!paused && publishing);
    }

    public synchronized void setPlaybackPaused(boolean paused) {
        this.paused = paused;
    }

    public synchronized void setMediaPaused(boolean paused) {
        this.paused = paused;
    }

    /** 0 with no media. */
    public synchronized void setMediaState(int state) {
        mediaState = state;
    }

    public synchronized void setState(int state) {
        mediaState = state;
    }

    public synchronized void setEntered(boolean entered) {
        this.entered = entered;
    }

    public synchronized void setOpening(boolean opening) {
        this.opening = opening;
    }

    public synchronized void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    /** The orientation the user's camera publishes in (1 portrait, 0 or 8 landscape). */
    public synchronized void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    public synchronized void setDiscussUnreadCount(int count) {
        discussUnreadCount = count;
    }

    public synchronized void setSpeakerCallback(SpeakerCallback callback) {
        speakerCallback = callback;
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    public MicTracker getMicTracker() {
        return micTracker;
    }

    /** The media callback's steps for the user's role: a host gives the live, a guest watches. */
    public static void enterForHost() {
        INSTANCE.setEnterState(2);
    }

    public static void enterForGuest() {
        INSTANCE.setEnterState(1);
    }

    /** The user is in the group's live. */
    public static void enterGroup(Context context, long groupId) {
        INSTANCE.setEntered(true);
        ProxyFactory.getInstance().getLiveProxy().setCurrentLive(groupId);
    }

    /** The user's camera and mic in the live. */
    public static final class MediaController {
        public void startLocalVideo() {
            AliRtcEngine.getInstance().enableLocalVideo(true);
        }

        public void stopLocalVideo() {
            AliRtcEngine.getInstance().enableLocalVideo(false);
        }

        /** A silent mic sends no sound. */
        public void setSilent(boolean silent) {
            AliRtcEngine.getInstance().muteLocalMic(silent);
        }
    }

    /** Reports the mic's changes. */
    public static final class MicTracker {
        public void onMicMuted() {
            AliRtcEngine.getInstance().muteLocalMic(true);
        }
    }
}
