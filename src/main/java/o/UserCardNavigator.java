package o;

import android.content.Context;

/**
 * Opens a user's card (the course page's author), offered through ServiceLocator2 (PersonalModule).
 */
public interface UserCardNavigator {
    void openUserCard(Context context, int userId, int from);

    /** The same, for callers that hold the user id as a long. */
    default void openUserCard(Context context, long userId, int from) {
        openUserCard(context, (int) userId, from);
    }
}
