package o;

import java.util.HashMap;
import java.util.Map;

/**
 * The chats' unread counts.
 */
public final class ChatRepo {
    private final Map<Long, Integer> unread = new HashMap<>();

    /** A new message of the group's chat the user hasn't seen. */
    public synchronized void addUnread(long groupId) {
        Integer n = unread.get(groupId);
        unread.put(groupId, n == null ? 1 : n + 1);
    }

    public synchronized int getUnread(long groupId) {
        Integer n = unread.get(groupId);
        return n == null ? 0 : n;
    }

    public synchronized void clearUnread(long groupId) {
        unread.remove(groupId);
    }
}
