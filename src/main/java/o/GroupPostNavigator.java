package o;

import android.content.Context;

/**
 * Opens the group post screens; the group module registers it with ServiceLocator2.
 */
public interface GroupPostNavigator {
    void navigate(Context context, String postId, int from);
}
