package o;

import com.quavivik.ralnotor.business.tgroup.object.TGroupBoardHistoryStatusVo;
import com.ralnotor.module.group.ActivityInfo;
import java.util.Map;

/**
 * State of a live class the user may be in: in a call, calling, playing, and whether the bottom
 * bar has an update to show for it.
 */
public final class CallStateChecker {
    private boolean inCall;
    private int callType;
    private boolean calling;
    private boolean playing;
    private boolean pendingUpdate;
    private boolean mobileNetworkTipEnabled = true;

    public static CallStateChecker getInstance() {
        return ContextHolder.scoped(CallStateChecker.class, CallStateChecker::new);
    }

    public synchronized void setCallState(boolean inCall, int callType) {
        this.inCall = inCall;
        this.callType = callType;
        this.pendingUpdate = true;
    }

    /** Whether the user has joined a group's live in the core. */
    public boolean isJoinedLive() {
        return com.ralnotor.kernel.support.ModuleSupport.INSTANCE.getGroupModule().getJoinedLiveGroup() != null;
    }

    public synchronized boolean isInCall() {
        return inCall;
    }

    public synchronized boolean isCalling() {
        return calling;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized void setPlaying(boolean playing) {
        this.playing = playing;
        this.pendingUpdate = true;
    }

    /** Leaves the call and playback, so a link can open another page. */
    public synchronized void resetState() {
        if (inCall || calling || playing) {
            pendingUpdate = true;
        }
        inCall = false;
        calling = false;
        playing = false;
        callType = 0;
    }

    /** Whether the state changed since the bottom bar last showed it; reading clears it. */
    public synchronized boolean hasPendingUpdate() {
        boolean pending = pendingUpdate;
        pendingUpdate = false;
        return pending;
    }

    /** Whether playing over mobile data asks the user first; choosing to play turns it off. */
    public synchronized boolean isMobileNetworkTipEnabled() {
        return mobileNetworkTipEnabled;
    }

    public synchronized void setMobileNetworkTipEnabled(boolean enabled) {
        this.mobileNetworkTipEnabled = enabled;
    }

    private long groupId;
    private boolean liveActive;
    private boolean liveMuted;
    private boolean muted;
    private boolean micMuted;
    private boolean videoOpened;
    private boolean publishing;
    private boolean paused;
    private boolean restrictedMode;
    private boolean drawing;
    private boolean foreground;
    private boolean flowShowing;
    private boolean enabled = true;
    private boolean shouldCheckEvaluation;
    private boolean showWbTouchTip = true;
    private boolean cameraOccupied;
    private Map<String, String> cachedParams;
    private TGroupBoardHistoryStatusVo boardHistoryStatus;

    /** The group whose live room is open. */
    public synchronized void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public synchronized void setCurrentGroup(boolean current, long groupId) {
        this.groupId = current ? groupId : 0;
    }

    /** Whether a live room is open (the room's screen is). */
    public synchronized void setLiveActive(boolean active) {
        liveActive = active;
        pendingUpdate = true;
    }

    public synchronized void setLiveActive(boolean active, long groupId) {
        if (!active && this.groupId != 0 && this.groupId != groupId) {
            return;
        }
        setLiveActive(active);
    }

    public synchronized boolean isLiveActive() {
        return liveActive;
    }

    public synchronized void updateLiveState(boolean active, long groupId) {
        setLiveActive(active, groupId);
    }

    /** The live's state as the core last told it (null clears the call). */
    public synchronized void updateState(Map<String, ?> state) {
        if (state == null) {
            resetState();
        }
    }

    public synchronized void setEnabled(boolean enabled, long groupId) {
        this.enabled = enabled;
    }

    /** Whether the user is on the mic (in a call). */
    public synchronized void setCallActive(boolean active) {
        setCallState(active, callType);
    }

    public synchronized boolean isOnMic() {
        return inCall;
    }

    /** The user holds the mic while another app's call goes on. */
    public synchronized void setCallHeld(boolean held) {
        calling = held;
    }

    public synchronized void setCallPaused(boolean paused) {
        this.paused = paused;
    }

    /** Whether the live is paused (the teacher paused it, or the user left it). */
    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized void clearCallState(long groupId) {
        if (this.groupId == groupId || this.groupId == 0) {
            resetState();
        }
    }

    public synchronized boolean isListening() {
        return playing;
    }

    public synchronized void setVideoOpened(boolean opened) {
        videoOpened = opened;
    }

    public synchronized boolean isInVideo() {
        return videoOpened;
    }

    /** On the mic with the camera open: a two-way video. */
    public synchronized boolean isTwoWayVideo() {
        return inCall && videoOpened;
    }

    public synchronized void setPublishing(boolean publishing) {
        this.publishing = publishing;
    }

    /** Whether the user's own camera shows (published or previewed). */
    public synchronized boolean isPreviewing() {
        return publishing;
    }

    public synchronized void setMicMuted(boolean micMuted) {
        this.micMuted = micMuted;
    }

    public synchronized boolean isMicMuted() {
        return micMuted;
    }

    /** The live's sound muted by the user. */
    public synchronized void setMuted(boolean muted) {
        this.muted = muted;
    }

    public synchronized void setLiveMuteState(boolean muted, long groupId) {
        this.groupId = groupId;
        this.liveMuted = muted;
    }

    /** The user is muted in the group's chat (by the live or the group's mute list). */
    public synchronized boolean isMuted(long groupId) {
        return liveMuted && this.groupId == groupId || MuteManager.getInstance().isMuted(groupId);
    }

    /** Another app holds the camera. */
    public synchronized boolean isCameraOccupied() {
        return cameraOccupied;
    }

    public synchronized void setCameraOccupied(boolean occupied) {
        cameraOccupied = occupied;
    }

    /** The lecturer of the group's live, who speaks. */
    public int getSpeakerId(long groupId) {
        ActivityInfo info = GroupCacheManager.getActivityInfo(groupId);
        return info == null || info.getLecturer() == null ? 0 : info.getLecturer().getUserId();
    }

    /** Off Wi-Fi the live asks before playing. */
    public synchronized void setRestrictedMode(boolean restricted) {
        restrictedMode = restricted;
    }

    public synchronized boolean isRestrictedMode() {
        return restrictedMode;
    }

    public synchronized boolean isNotWifiTipEnabled() {
        return mobileNetworkTipEnabled;
    }

    /** The user was asked and chose to play over mobile data. */
    public synchronized boolean isNotWifiTipShown() {
        return !mobileNetworkTipEnabled;
    }

    public synchronized void onNetworkChanged() {
        pendingUpdate = true;
    }

    public synchronized void setDrawing(boolean drawing) {
        this.drawing = drawing;
    }

    public synchronized void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public synchronized void setFlowShowing(boolean showing) {
        flowShowing = showing;
    }

    public synchronized boolean isFlowShowing() {
        return flowShowing;
    }

    public synchronized void setShouldCheckEvaluation(boolean check) {
        shouldCheckEvaluation = check;
    }

    public synchronized boolean shouldCheckEvaluation() {
        return shouldCheckEvaluation;
    }

    /** The whiteboard's touch tip shows once. */
    public synchronized void setShowWbTouchTip(boolean show) {
        showWbTouchTip = show;
    }

    public synchronized boolean shouldShowWbTouchTip() {
        return showWbTouchTip;
    }

    public synchronized void setBoardHistoryStatus(TGroupBoardHistoryStatusVo status) {
        boardHistoryStatus = status;
    }

    /** Extras kept for reopening the group's page. */
    public synchronized void setCachedParams(Map<String, String> params) {
        cachedParams = params;
    }

    public synchronized Map<String, String> getCachedParams() {
        return cachedParams;
    }

    /** Leaves the live: every flag back to its start. */
    public synchronized void release() {
        resetState();
        liveActive = false;
        liveMuted = false;
        muted = false;
        micMuted = false;
        videoOpened = false;
        publishing = false;
        paused = false;
        drawing = false;
        flowShowing = false;
        cachedParams = null;
        boardHistoryStatus = null;
    }

    private boolean contentPageShowing;

    /** Whether a group's content page is open. */
    public synchronized void setContentPageShowing(boolean showing) {
        contentPageShowing = showing;
    }

    public synchronized boolean isContentPageShowing() {
        return contentPageShowing;
    }

    /** Parameters of the group's opening that the next group page takes along once (the cached params). */
    public synchronized Map<String, String> getExtraMap() {
        return cachedParams;
    }

    public synchronized void setExtraMap(Map<String, String> extraMap) {
        cachedParams = extraMap;
    }
}
