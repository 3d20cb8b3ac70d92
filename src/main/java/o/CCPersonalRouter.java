package o;

import android.content.Context;

/**
 * The person pages' way in for the home page, offered through ServiceLocator2 (PersonalModule).
 */
public interface CCPersonalRouter {
    /** The actions on another user (report). */
    void showMore(Context context, int userId, int from);

    /** The users whom the user follows (type 1) or who follow the user (type 2). */
    void openFollowList(Context context, int type, int userId, int count);
}
