package o;

import android.content.Context;

/**
 * Opens a user's profile page, offered through ServiceLocator2 by the module that owns that page.
 */
public interface UserProfileNavigator {
    void openUserProfile(Context context, long userId, int source);
}
