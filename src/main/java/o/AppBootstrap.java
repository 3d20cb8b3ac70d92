package o;

/**
 * Marks the process start, before the application's onCreate.
 */
public final class AppBootstrap {
    private static long startTime;

    private AppBootstrap() {
    }

    public static void init() {
        startTime = System.currentTimeMillis();
        Logger3.d("useTime", "process start " + startTime);
    }

    public static long getStartTime() {
        return startTime;
    }
}
