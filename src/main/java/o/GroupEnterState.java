package o;

/**
 * Whether the user is in a group, and how: 0 when in none.
 */
public final class GroupEnterState {
    public static final GroupEnterState INSTANCE = new GroupEnterState();
    public static final GroupEnterState instance = INSTANCE;

    private volatile int enterState;

    private GroupEnterState() {
    }

    public void setEnterState(int state) {
        enterState = state;
    }

    /** Whether the user has entered (opened) the group in the core. */
    public static boolean hasEntered(Long groupId) {
        for (com.ralnotor.module.group.Group g : com.ralnotor.kernel.support.ModuleSupport.INSTANCE.getGroupModule().getOpenedGroups()) {
            if (groupId != null && g.getGroupId() == groupId) {
                return true;
            }
        }
        return false;
    }

    public int getEnterState() {
        return enterState;
    }
}
