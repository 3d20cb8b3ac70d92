package o;

import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

/**
 * The group's live room, told when the course page turns; offered through ServiceLocator2.
 */
public interface GroupLiveLookup {
    void onLandscape();

    void onPortrait();

    /** A live room's screen, told of its group's changes while registered. */
    void register(GroupComponentActivity activity);

    void unregister(GroupComponentActivity activity);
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
