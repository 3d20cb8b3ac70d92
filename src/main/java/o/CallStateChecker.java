package o;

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

    private boolean contentPageShowing;
    private java.util.Map<String, String> extraMap;

    /** Whether a group's content page is open. */
    public synchronized void setContentPageShowing(boolean showing) {
        contentPageShowing = showing;
    }

    public synchronized boolean isContentPageShowing() {
        return contentPageShowing;
    }

    /** Parameters of the group's opening that the next group page takes along once. */
    public synchronized java.util.Map<String, String> getExtraMap() {
        return extraMap;
    }

    public synchronized void setExtraMap(java.util.Map<String, String> extraMap) {
        this.extraMap = extraMap;
    }
}
