package o;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.quavivik.ralnotor.bridge.router.model.NoticeExtendData;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent;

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

    /** A group's notice (type 1 the newcomers', 2 a message notice). */
    void openNotice(Activity activity, long groupId, long noticeId, int noticeType);

    /** The notice editor for a new notice of the type; the fragment hears the result. */
    void openNoticeEdit(Fragment fragment, Activity activity, long groupId, int noticeType, int noticeTypeExtend);

    /** The editor of the group's newcomers' notice, from the notice list's entry row. */
    void openGroupPost(Fragment fragment, Activity activity, long groupId, int noticeType, int noticeTypeExtend);

    /** The notice editor filled with a notice's content (a copy). */
    void openRichTextEditor(Fragment fragment, Activity activity, long groupId, int noticeType, int noticeTypeExtend, RichTextEditorContent content);

    /** The notice editor of a published notice. */
    void openNoticeEditor(Fragment fragment, Activity activity, long groupId, long noticeId, int noticeType, int noticeTypeExtend);

    /** Where the last editor was opened from ("space", "management"); null before any. */
    String getSource();

    /** The editor of a new assignment of the group (fragment or activity hears the result). */
    void openPublish(Fragment fragment, Activity activity, long groupId);

    /** The same, in a group of the kind (GroupSpaceConstants) and business type. */
    void openPublishWithType(Fragment fragment, Activity activity, long groupId, String businessType, int businessInfoType);

    /** A published post or assignment. */
    void openPublishedPost(Activity activity, String articleId);

    /** The list the published post or assignment shows in: the group's zone. */
    void openPostList(Activity activity, String articleId);

    /** The group's zone of posts and assignments. */
    void openGroupPosts(Activity activity, long groupId);
}
