package o;

import android.content.Context;

/**
 * The group module's way in, offered through ServiceLocator2: opens a group.
 */
public interface GroupRouter {
    /** Opens the group: the prepare page opens it in the core and goes on to where it leads. */
    void openGroup(Context context, long groupId);
}
