package o;

/**
 * Asks the live room whether the camera may be used.
 */
public interface EventLogger {
    boolean isCameraBlocked();
}
