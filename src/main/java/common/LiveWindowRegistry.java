package common;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The users shown in the main and small windows.
 */
public final class LiveWindowRegistry {
    public static final LiveWindowRegistry INSTANCE = new LiveWindowRegistry();

    private int mainWindowUser;
    private final Set<Integer> subWindowUsers = new LinkedHashSet<>();

    /** The user shown in the main window (0 for the course); the small windows start over. */
    public synchronized void setMainWindowUser(int userId) {
        mainWindowUser = userId;
        subWindowUsers.clear();
    }

    public synchronized void addSubWindowUser(int userId) {
        subWindowUsers.add(userId);
    }

    public synchronized int getMainWindowUser() {
        return mainWindowUser;
    }

    public synchronized boolean isInSubWindow(int userId) {
        return subWindowUsers.contains(userId);
    }
}
