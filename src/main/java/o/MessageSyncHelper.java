package o;

/**
 * What the app's sync keeps in memory for the home screen: the server's settings for asking the
 * user to rate the app, and whether that screen is showing.
 */
public final class MessageSyncHelper {
    private volatile int fixedOrientation = -1;
    private static final MessageSyncHelper INSTANCE = new MessageSyncHelper();

    private volatile EvaluationInfo evaluationInfo;
    private volatile boolean evaluating;

    public static MessageSyncHelper getInstance() {
        return INSTANCE;
    }

    /** The settings last synced, or null before any. */
    public EvaluationInfo getEvaluationInfo() {
        return evaluationInfo;
    }

    public void setEvaluationInfo(EvaluationInfo info) {
        evaluationInfo = info;
    }

    public boolean isEvaluating() {
        return evaluating;
    }

    public void setEvaluating(boolean evaluating) {
        this.evaluating = evaluating;
    }

    /** The server's settings for asking the user to rate the app. */
    public static final class EvaluationInfo {
        private final boolean noOpen;

        public EvaluationInfo(boolean noOpen) {
            this.noOpen = noOpen;
        }

        /** Whether the server has turned the asking off. */
        public boolean isNoOpen() {
            return noOpen;
        }
    }

    /** An orientation the live room holds the screen in; -1 when none. */
    public int getFixedOrientation() {
        return fixedOrientation;
    }

    public boolean hasFixedOrientation() {
        return fixedOrientation != -1;
    }

    public void setFixedOrientation(int orientation) {
        this.fixedOrientation = orientation;
    }

    private final java.util.Map<String, long[]> syncStates = new java.util.HashMap<>();

    /** How far a chat's messages are synced: its last server message and the state (1 synced). */
    public synchronized void updateSyncState(int category, int domain, long subjectId, long serverMsgId, int state) {
        syncStates.put(category + "/" + domain + "/" + subjectId, new long[]{serverMsgId, state});
    }

    public synchronized long[] getSyncState(int category, int domain, long subjectId) {
        return syncStates.get(category + "/" + domain + "/" + subjectId);
    }
}
