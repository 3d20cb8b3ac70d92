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

    /** The home screen on the tab, e.g. discover (1) to find courses from an empty list. */
    default void navigate(Context context, int tab, boolean clearTop) {
        openMainPage(context, tab, clearTop);
    }

    default void open(Context context, int tab, boolean clearTop) {
        openMainPage(context, tab, clearTop);
    }

    /** The settings, e.g. to allow downloads off Wi-Fi. */
    default void open(Context context) {
        context.startActivity(new Intent().setClassName(context, "com.quavivik.ralnotor.activity.MySettingActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
