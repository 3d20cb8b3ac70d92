package o;

import java.util.Map;

/**
 * The parameters a group was last opened with (the page that sent the user), kept for the page
 * that shows the group when opening it fails.
 */
public final class GroupStatusManager {
    private static final GroupStatusManager INSTANCE = new GroupStatusManager();
    private Map<String, String> openParams;
    private boolean inCallState;
    private int timeoutMinutes = 30;

    public static GroupStatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized Map<String, String> getOpenParams() {
        return openParams;
    }

    public synchronized void setOpenParams(Map<String, String> params) {
        openParams = params;
    }

    /** Whether the user is in the live's call (on the mic). */
    public synchronized void setInCallState(boolean inCall) {
        inCallState = inCall;
    }

    public synchronized boolean isInCallState() {
        return inCallState;
    }

    /** Minutes of a big class after which the rating prompt may show. */
    public synchronized int getTimeoutMinutes() {
        return timeoutMinutes;
    }
}
