package o;

import android.content.Context;

/**
 * Opens a group's pages.
 */
public final class RouteHelper {
    private RouteHelper() {
    }

    /** The group a message names (its name known): the group's page. */
    public static void openSubject(Context context, int groupId, String groupName) {
        GroupRouter router = ServiceLocator2.getInstance().getService(GroupRouter.class);
        if (router != null) {
            router.openGroup(context, groupId);
        }
    }
}
