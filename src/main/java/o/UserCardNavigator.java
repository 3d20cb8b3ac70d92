package o;

import android.content.Context;

/**
 * Opens a user's card (the course page's author), offered through ServiceLocator2 (PersonalModule).
 */
public interface UserCardNavigator {
    void openUserCard(Context context, int userId, int from);
}
