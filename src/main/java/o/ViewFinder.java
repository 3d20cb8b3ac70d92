package o;

import android.app.Activity;
import android.view.View;

/**
 * Finds a screen's view by its id, typed as the caller needs it.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
