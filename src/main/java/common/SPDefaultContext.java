package common;

import o.AccountSession;

/**
 * The app's clock: the current time (ms) as the session knows it.
 */
public final class SPDefaultContext {
    private static final SPDefaultContext INSTANCE = new SPDefaultContext();

    public static SPDefaultContext getInstance() {
        return INSTANCE;
    }

    public long currentTimeMillis() {
        return AccountSession.getInstance().getCurrentTime();
    }
}
