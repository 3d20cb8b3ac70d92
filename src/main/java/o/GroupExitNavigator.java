package o;

import android.content.Context;

/**
 * Where the user goes after leaving a closed group; offered through ServiceLocator2.
 */
public interface GroupExitNavigator {
    void openMainPage(Context context, int tab, boolean clearTop);
}
