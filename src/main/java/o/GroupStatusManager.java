package o;

import java.util.Map;

/**
 * The parameters a group was last opened with (the page that sent the user), kept for the page
 * that shows the group when opening it fails.
 */
public final class GroupStatusManager {
    private static final GroupStatusManager INSTANCE = new GroupStatusManager();
    private Map<String, String> openParams;

    public static GroupStatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized Map<String, String> getOpenParams() {
        return openParams;
    }

    public synchronized void setOpenParams(Map<String, String> params) {
        openParams = params;
    }
}
