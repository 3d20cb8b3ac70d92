package o;

/**
 * The group's live room, told when the course page turns; offered through ServiceLocator2.
 */
public interface GroupLiveLookup {
    void onLandscape();

    void onPortrait();

    /** Whether a live of the group is being watched (in a small window elsewhere). */
    default boolean isWatching(long groupId) {
        return false;
    }

    default long getWatchingGroupId() {
        return 0;
    }

    default void stopWatching() {
    }
}
