package o;

import android.content.Context;

import java.util.Map;

/**
 * Where opening a group leads, offered through ServiceLocator2 by the group module.
 */
public interface GroupOpenNavigator {
    /** The group's info page (to join it), with the parameters it was opened with. */
    void openGroupInfo(Context context, long groupId, boolean hideOperation, Map<String, String> openParams);

    /** The page that sells a paid group, with the server's reason. */
    void openChargeGroup(Context context, long groupId, String reason);

    /** The content page of a learning group. */
    void openLearningGroup(Context context, long groupId);

    /** The group itself, as its router opens it. */
    void openGroup(Context context, long groupId, boolean fromRefresh, Map<String, String> openParams);

    default void openGroup(Context context, long groupId) {
        openGroup(context, groupId, false, null);
    }

    /** The user's group notices (a group's menu names its group). */
    void openGroupNotice(Context context, long groupId);

    /** A join request's page, with the notice as JSON. */
    void openGroupNoticeDetail(Context context, String noticeJson);

    /** The category picker of a group of the type, for a result to the activity. */
    void startCategorySelect(android.app.Activity activity, int selectedCategoryId, int groupType, int requestCode);

    /** An invite's page, with the notice as JSON. */
    void openInviteNoticeDetail(Context context, String noticeJson);

    /** Where the user edits the card in the group: the group's info page. */
    default void openUserCardEdit(Context context, long groupId, long userId, String userCard, int from) {
        openGroupInfo(context, groupId, false, null);
    }
}
