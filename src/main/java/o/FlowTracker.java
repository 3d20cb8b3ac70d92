package o;

/** Where the user last left the float window, so the next one opens there. */
public final class FlowTracker {
    private static int x = -1;
    private static int y = -1;

    private FlowTracker() {
    }

    public static synchronized void track(int x, int y) {
        FlowTracker.x = x;
        FlowTracker.y = y;
    }

    /** The last position, or {-1, -1} before the window was ever moved. */
    public static synchronized int[] last() {
        return new int[]{x, y};
    }
}
