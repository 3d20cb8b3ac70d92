package o;

/**
 * Score events of the live room.
 */
public interface ScoreListener {
    void ensureLoggedIn();

    boolean isInitPending();
}
