package o;

import android.content.Context;

/**
 * The group module's way in, offered through ServiceLocator2: opens a group.
 */
public interface GroupRouter {
    void openGroup(Context context, long groupId);

    /** The group's live room, where its course is live now. */
    default void openLiveRoom(Context context, long groupId) {
        openGroup(context, groupId);
    }

    /** Into the group, e.g. to watch its live course. */
    default void enterGroup(Context context, long groupId) {
        openGroup(context, groupId);
    }
}
