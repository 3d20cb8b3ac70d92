package o;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.quavivik.ralnotor.bridge.router.model.NoticeExtendData;

/**
 * Opens the group post screens; the group module registers it with ServiceLocator2.
 */
public interface GroupPostNavigator {
    void navigate(Context context, String postId, int from);

    /** Shows the group's notice over the page; the answer is the dialog shown. */
    default Dialog openNoticeDialog(Activity activity, NoticeExtendData notice) {
        Dialog dialog = createNoticeDialog(activity, notice);
        dialog.show();
        return dialog;
    }

    /** The dialog of a group notice. */
    Dialog createNoticeDialog(Activity activity, NoticeExtendData data);

    /** The post editor of the group; the fragment hears the result. */
    void openCreatePost(Fragment fragment, Context context, long groupId, String type, int openTypeMode);

    /** Where the next editor was opened from (e.g. "space"). */
    void setSource(String source);

    void openCreateHomework(Activity activity, long groupId);

    void openAssignmentDetail(Activity activity, String assignmentId);

    void openTopicDetail(Activity activity, String topicId);

    /** The group's files ("business" the group's id). */
    default void openGroupFile(Fragment fragment, Context context, long groupId, int fileType, int source, String extra) {
        context.startActivity(new Intent().setClassName(context, "com.quavivik.ralnotor.groupfile.ui.GroupFileActivity").putExtra("business", groupId));
    }
}
