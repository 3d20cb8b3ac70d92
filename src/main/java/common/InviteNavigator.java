package common;

import android.content.Context;

/**
 * The person module's way in to the home page of a user the seller invited, offered through
 * ServiceLocator2.
 */
public interface InviteNavigator {
    void openHomepage(Context context, long userId, int from);
}
