package o;

import android.content.Context;
import android.content.Intent;

/**
 * Where the app goes from the group pages, offered through ServiceLocator2 by the group module.
 */
public interface GroupExitNavigator {
    /** The user's groups, with the intent's extras. */
    void open(Context context, Intent intent);

    /** The chat with the subject of the domain and category (MessageVo). */
    void openChat(Context context, int domain, int category, long subjectId);

    /** The home screen on the tab (-1: as it was), e.g. after leaving a closed group. */
    void openMainPage(Context context, int tab, boolean clearTop);
}
