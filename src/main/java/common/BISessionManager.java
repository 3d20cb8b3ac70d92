/*
 * Holds the current BI session id, replaced by each new session and read into every uploaded
 * batch.
 */
package common;

import o.ContextHolder;

/**
 * The BI session that records are sent under.
 */
public final class BISessionManager {
    /**
     * Volatile so a write is seen at once by reads on other threads.
     */
    private volatile String sessionId;

    public static BISessionManager getInstance() {
        return ContextHolder.scoped(BISessionManager.class, BISessionManager::new);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
