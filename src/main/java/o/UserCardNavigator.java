package o;

import android.content.Context;

/**
 * Opens a user's card page; offered through ServiceLocator2 by the person module.
 */
public interface UserCardNavigator {
    void openUserCard(Context context, long userId, long groupId);
}
