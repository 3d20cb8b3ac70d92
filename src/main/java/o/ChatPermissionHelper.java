package o;

import java.util.HashSet;
import java.util.Set;

/**
 * Whether a group is new to the user (its chat shows the new-group notes).
 */
public final class ChatPermissionHelper {
    private static final ChatPermissionHelper INSTANCE = new ChatPermissionHelper();

    public static ChatPermissionHelper getInstance() {
        return INSTANCE;
    }

    private final Set<Integer> seen = new HashSet<>();

    /** Whether the group's room is new to the user in this run (the first ask marks it seen). */
    public synchronized boolean isNewGroup(int groupId) {
        return seen.add(groupId);
    }
}
