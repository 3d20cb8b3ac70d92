package o;

import java.util.HashMap;
import java.util.Map;

/**
 * Named watch timers of the rating prompt: a timer started with a threshold counts as reached once
 * the user has watched that long since its start.
 */
public final class EvaluateTracker {
    private static final Map<String, Long> STARTS = new HashMap<>();

    private EvaluateTracker() {
    }

    public static synchronized void startTimer(int type, long threshold, String name) {
        STARTS.put(name, System.currentTimeMillis());
    }

    /** The same for a group's live. */
    public static synchronized void startTimer(int type, String name, int threshold, long groupId) {
        startTimer(type, threshold, name);
    }

    public static synchronized void cancelTimer(String name) {
        STARTS.remove(name);
    }

    public static synchronized void reset(String name) {
        STARTS.remove(name);
    }

    /** Whether the watch time since the rating state's start has reached the given time (ms). */
    public static boolean isTimeReached(long duration) {
        long start = RatingStateManager.getInstance().getStartTime();
        return start > 0 && System.currentTimeMillis() - start >= duration;
    }

    private static String source;

    /** Drops every timer. */
    public static synchronized void reset() {
        STARTS.clear();
    }

    /** The page the rating prompt is for ("live" for the live room). */
    public static synchronized void track(String name) {
        source = name;
    }

}
