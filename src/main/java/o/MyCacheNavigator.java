package o;

import android.content.Context;

/**
 * Opens the user's downloads (startType 1 while some are downloading); offered by the content module.
 */
public interface MyCacheNavigator {
    void navigate(Context context, int startType);
}
