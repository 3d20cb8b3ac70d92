package o;

/**
 * A courseware of the live room.
 */
public interface WareHandler {
    /** Whether the courseware has loaded. */
    boolean isReady();

    /** The user may write on it (or no longer). */
    void setWbAuthorized(boolean authorized);

    void stop();
}
