package common;

import o.ContentUtils;

/**
 * Whether this flavor of the app keeps users off pages outside the course (ContentUtils' rule).
 */
public final class AccessGuard {
    public static final AccessGuard INSTANCE = new AccessGuard();

    private AccessGuard() {
    }

    public boolean isRestricted() {
        return ContentUtils.Companion.isRestricted();
    }
}
