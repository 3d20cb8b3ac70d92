package o;

/**
 * Told when publishing stopped.
 */
public interface MediaStopCallback {
    void onFinished();
}
