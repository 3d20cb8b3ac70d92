package o;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.quavivik.ralnotor.group.ui.GroupMemberPickActivity;
import com.quavivik.ralnotor.module.message.ui.StudyActivity;

/**
 * The group module's way in, offered through ServiceLocator2: opens a group.
 */
public interface GroupRouter {
    void openGroup(Context context, long groupId);

    /** The group a reader asks to join: its page takes the request. */
    default void openMemberSpace(Context context, long groupId) {
        openGroup(context, groupId);
    }

    /** The group's info page. */
    default void openMemberProfile(Context context, int groupId) {
        ServiceLocator2.getInstance().get(GroupOpenNavigator.class).openGroupInfo(context, groupId, false, null);
    }

    /** Opens the chat with the subject (a user, a group or a study account) of the domain. */
    default void openChat(Context context, long subjectId, int domain, int category) {
        context.startActivity(new Intent(context, StudyActivity.class).putExtra("extra_subject_id", subjectId)
                .putExtra("extra_subject_domain", domain).putExtra("extra_category", category)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The group's live room, where its course is live now. */
    default void openLiveRoom(Context context, long groupId) {
        openGroup(context, groupId);
    }

    /** Gets the group's live ready (opens the group first). */
    default void prepareLive(Context context, Long groupId) {
        openGroup(context, groupId);
    }

    /** The live room itself; needSwitchActive makes the room join the live at once. */
    default void openLive(Context context, long groupId, boolean needSwitchActive) {
        openGroup(context, groupId);
    }

    /** A weike's detail page (the weike part of the app, opened by class). */
    default void jumpToContent(Context context, int contentId) {
        context.startActivity(new Intent().setClassName(context, "com.quavivik.ralnotor.weike.ui.WeikeInfoForStudentActivity")
                .putExtra("course_id", (long) contentId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Into the group, e.g. to watch its live course. */
    default void enterGroup(Context context, long groupId) {
        openGroup(context, groupId);
    }

    /** The group's members to mention one in the chat, for a result to the fragment. */
    default void openAtPicker(Activity activity, int groupId, int requestCode, Fragment fragment) {
        fragment.startActivityForResult(new Intent(activity, GroupMemberPickActivity.class)
                .putExtra("extra_subject_id", (long) groupId), requestCode);
    }

    /** A user of the live (the lecturer picks what to do with the user's mic): the user's card. */
    default void openMicPanel(Activity activity, long groupId, int userId, int role, int position,
                              boolean handUp, boolean onMic) {
        UserProfileRouter router = ServiceLocator2.getInstance().getService(UserProfileRouter.class);
        if (router != null) {
            router.openUserProfile(activity, userId, (int) groupId, false, 0, true);
        }
    }

    /** The discussion of the group, which is held in its live room. */
    default void openDiscuss(Context context, long discussId, long groupId, String password) {
        openLiveRoom(context, groupId);
    }
}
