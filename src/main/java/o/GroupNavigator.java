package o;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the course page's group buttons lead, through the group module's router and navigator.
 */
public final class GroupNavigator {
    private GroupNavigator() {
    }

    /** Into the program's group: its room for a member, else its info page to join. */
    public static void openGroup(Context context, String contentId, long groupId, boolean hideOperation, boolean member) {
        if (member) {
            GroupRouter router = ServiceLocator2.getInstance().getService(GroupRouter.class);
            if (router != null) {
                router.openGroup(context, groupId);
            }
        } else {
            openGroupInfo(context, contentId, groupId, hideOperation);
        }
    }

    /** The group's info page. */
    public static void openGroupMore(Context context, String contentId, long groupId) {
        openGroupInfo(context, contentId, groupId, false);
    }

    /** The group that holds the program, where its lessons are. */
    public static void openGroupProgram(Context context, String contentId, long groupId) {
        GroupRouter router = ServiceLocator2.getInstance().getService(GroupRouter.class);
        if (router != null) {
            router.openGroup(context, groupId);
        }
    }

    public static void joinGroup(Context context, String contentId, long groupId, boolean hideOperation, boolean member) {
        openGroup(context, contentId, groupId, hideOperation, member);
    }

    /** The page that sells the paid group. */
    public static void chargeJoinGroup(Context context, String contentId, long groupId) {
        GroupOpenNavigator navigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator.class);
        if (navigator != null) {
            navigator.openChargeGroup(context, groupId, "");
        }
    }

    private static void openGroupInfo(Context context, String contentId, long groupId, boolean hideOperation) {
        GroupOpenNavigator navigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator.class);
        if (navigator != null) {
            Map<String, String> params = new HashMap<>();
            params.put("contentId", contentId);
            navigator.openGroupInfo(context, groupId, hideOperation, params);
        }
    }
}
