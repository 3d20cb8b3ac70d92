package o;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.quavivik.ralnotor.bridge.router.model.NoticeExtendData;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;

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

    /** A published post or assignment (the publish-success screen's detail of a test paper, thread type 3). */
    void openPublishedPost(Activity activity, String articleId);

    /** The posts of a published short-answer assignment (thread type 2): the submissions its detail lists. */
    void openPostList(Activity activity, String articleId);

    /** The group's zone of posts and assignments. */
    void openGroupPosts(Activity activity, long groupId);

    /** The editor of a published assignment, filled with its content. */
    void openEditor(Activity activity, long articleId, String businessType, int businessInfoType, long groupId,
                    RichTextEditorContent content);

    /** The comment editor: a new comment of the thread (commentId 0), or the comment's edit, which the editor fetches. */
    default void openCommentEditor(Activity activity, RichTextEditorIntentOption.RichTextEditorIntentCategory category, long threadId,
                                   long commentId) {
        RichTextEditorIntentOption option = new RichTextEditorIntentOption.Builder().setIntentCategory(category).setId(threadId)
                .setKey(String.valueOf(System.currentTimeMillis())).build();
        option.setCommentParentTopicId(threadId);
        option.setCommentId(commentId);
        option.setNeedFetchDataByEditor(commentId != 0);
        activity.startActivityForResult(new Intent().setClassName(activity, "com.quavivik.ralnotor.comment.ui.CommentActivity")
                .putExtra(RichTextRequestCodes.intentOptionKey, option), RichTextRequestCodes.editorRequestCode);
    }

    /** An attachment of a post or comment by their ids (the attachment router opens it). */
    default void previewAttachment(Context context, String topicId, String commentId, String fileId, String fileName, long fileSize,
                                   long expiredTime) {
        ServiceLocator2.getInstance().get(AttachmentRouter.class)
                .openAttachmentByTopic(context, topicId, commentId, fileId, fileName, fileSize, expiredTime);
    }

    /** An attachment by its address. */
    default void previewAttachmentByUrl(Context context, String fileId, String fileName, String fileUrl, long fileSize, long expiredTime) {
        ServiceLocator2.getInstance().get(AttachmentRouter.class).openAttachmentByUrl(context, fileId, fileName, fileUrl, fileSize, expiredTime);
    }
}
