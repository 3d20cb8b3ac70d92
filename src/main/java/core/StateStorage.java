package core;

/**
 * Keeps the live room's state between screens.
 */
public interface StateStorage {
    boolean isRatingEnabled();
}
