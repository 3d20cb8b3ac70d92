package o;

import java.util.HashMap;
import java.util.Map;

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

    private final Map<String, Long> synced = new HashMap<>();
    private final Map<Long, Integer> discussUnread = new HashMap<>();

    /** The chat was read up to the message id. */
    public synchronized void sendSync(int category, int domain, long subjectId, long serverMsgId, int count) {
        synced.put(MessageManager.key(category, domain, subjectId), serverMsgId);
    }

    public synchronized long getSyncedId(int category, int domain, long subjectId) {
        Long id = synced.get(MessageManager.key(category, domain, subjectId));
        return id == null ? 0 : id;
    }

    /** The unread messages of the group's discussions. */
    public synchronized int getUnreadCount(long groupId) {
        Integer n = discussUnread.get(groupId);
        return n == null ? 0 : n;
    }

    public synchronized void setUnreadCount(long groupId, int count) {
        discussUnread.put(groupId, count);
    }

    /** The same as sendSync: the chat's messages are synced up to the server message. */
    public void updateSyncState(int category, int domain, long subjectId, long serverMsgId, int state) {
        sendSync(category, domain, subjectId, serverMsgId, state);
    }
}
