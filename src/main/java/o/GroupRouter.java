package o;

import android.content.Context;

/**
 * The group module's way in, offered through ServiceLocator2: opens a group.
 */
public interface GroupRouter {
    void openGroup(Context context, long groupId);
}
