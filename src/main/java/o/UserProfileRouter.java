package o;

import android.content.Context;

/**
 * Opens the card of a user of a group (the live room), offered through ServiceLocator2
 * (PersonalModule); validToChat tells whether the card may open a chat with the user.
 */
public interface UserProfileRouter {
    void openUserProfile(Context context, int userId, int groupId, boolean isFromUserChat, int from, boolean validToChat);
}
