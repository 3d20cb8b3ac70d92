package o;

import com.quavivik.hjaction.client.HJActionSessionStatus;

/**
 * The state of the live action session (the lecturer's classroom actions).
 */
public final class ActionSession {
    private static final ActionSession INSTANCE = new ActionSession();

    public static ActionSession getInstance() {
        return INSTANCE;
    }

    private HJActionSessionStatus status = HJActionSessionStatus.SESSION_CLOSED;

    public HJActionSessionStatus getStatus() {
        return status;
    }

    public void setStatus(HJActionSessionStatus status) {
        this.status = status;
    }
}
