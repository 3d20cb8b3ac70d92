package o;

import android.content.Context;

/**
 * Opens a user's card from the app's lists (search, group notices and requests, homework), offered
 * through ServiceLocator2 (PersonalModule); from tells where it was opened from.
 */
public interface UserProfileNavigator {
    void openUserProfile(Context context, int userId, int from);

    void openUserProfile(Context context, int userId, int from, boolean isFromChat);

    void openProfile(Context context, long userId, int from);

    void navigateToProfile(Context context, int userId, int from);

    /** The same as openProfile, under the name the group notices call it by. */
    default void openUserProfile(Context context, long userId, int from) {
        openProfile(context, userId, from);
    }
}
