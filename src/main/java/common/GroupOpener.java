package common;

import android.content.Context;

/**
 * Opens a group by its id; offered through ServiceLocator2 by the group module.
 */
public interface GroupOpener {
    void openGroupById(Context context, long groupId);
}
