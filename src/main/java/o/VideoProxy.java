package o;

import java.util.HashSet;
import java.util.Set;

/**
 * The user's own video of a live.
 */
public final class VideoProxy {
    private final Set<Integer> mutedGroups = new HashSet<>();

    /** The user's own video paused (the app left the foreground) in the group's live. */
    public synchronized void onLocalVideoMuted(int groupId) {
        mutedGroups.add(groupId);
    }

    public synchronized void onLocalVideoUnmuted(int groupId) {
        mutedGroups.remove(groupId);
    }

    public synchronized boolean isLocalVideoMuted(int groupId) {
        return mutedGroups.contains(groupId);
    }
}
