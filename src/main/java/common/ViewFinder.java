/*
 * Returns the activity's view with the given id, or null when there is none.
 */
package common;

import android.app.Activity;
import android.view.View;

/**
 * A screen's view by id.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static View find(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
