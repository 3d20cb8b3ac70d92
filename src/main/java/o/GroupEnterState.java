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

    public int getEnterState() {
        return enterState;
    }
}
