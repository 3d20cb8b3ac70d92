package o;

import android.content.Context;

/**
 * The person pages' way in for a user's card, offered through ServiceLocator2 (PersonalModule).
 */
public interface ProfileRouter {
    /** The user's home page; from tells where it was opened from. */
    void openHomepage(Context context, int userId, int from, boolean isFromChat);

    /** Lets the signed-in user change the remark for the user. */
    void setRemark(Context context, int userId, String remark, int requestCode);

    /** The actions on the user (report). */
    void openMoreMenu(Context context, int userId, int groupId);

    /** The user's home page. */
    static void openProfile(Context context, long userId) {
        ProfileRouter router = ServiceLocator2.getInstance().getService(ProfileRouter.class);
        if (router != null) {
            router.openHomepage(context, (int) userId, 0, false);
        }
    }
}
