/*
 * Implements four navigation interfaces in one object and turns each request into an Intent for a
 * group-space, comment or attachment screen. Most editor paths build a RichTextEditorIntentOption
 * and start the screen for a result under RichTextRequestCodes.editorRequestCode. Paths that start
 * with content hand it to RichTextOutputHolder along with the option. Every option is keyed by the
 * current time in milliseconds, except the reply-seen part editor, which is keyed by the source
 * program id. The only state is the source string, written by setSource and read by getSource.
 */
package o;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.quavivik.ralnotor.bridge.router.model.NoticeExtendData;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory;
import com.quavivik.ralnotor.group.space.ui.CreateAssignmentActivity;
import com.quavivik.ralnotor.group.space.ui.GroupNoticeDetailActivity;
import com.quavivik.ralnotor.group.space.ui.NoticeEditActivity;
import com.quavivik.ralnotor.group.space.ui.ReplySeenActivity;
import com.quavivik.ralnotor.comment.ui.PermissionsSettingActivity;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorArticleReplyStatus;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorArticleViewStatus;
import com.quavivik.ralnotor.group.space.ui.TopicActivity;
import com.quavivik.ralnotor.group.space.ui.homework.ShortAnswerHWDetailActivity;
import com.quavivik.ralnotor.group.space.ui.ReplyDetailActivity;

/**
 * Opens the group space's screens (GroupPostNavigator): notices, their editor, the post and
 * assignment editors, a post's part shown after replying and attachments (AttachmentRouter), and
 * its visibility setting (ViewStatusSettingRouter), an assignment's detail (ShortAnswerHWDetailActivity), a comment's replies and the assignment comment's
 * editor (GroupReplyNavigator). The group module registers it
 * at the start.
 */
public final class GroupSpaceNavigator implements GroupPostNavigator, AttachmentRouter, ViewStatusSettingRouter, GroupReplyNavigator {
    /**
     * Class names of the post detail and group zone screens, which are started by name.
     */
    static final String POST_DETAIL = "com.quavivik.ralnotor.group.space.ui.PostDetailActivity";
    static final String ZONE = "com.quavivik.ralnotor.group.space.ui.GroupZoneActivity";

    /**
     * Last value given to setSource. It is null until set and shared by every caller of this
     * instance.
     */
    private String source;

    @Override
    public void navigate(Context context, String postId, int from) {
        // The post detail gets the id as articleId plus the caller's from code; openTopicDetail
        // passes 1.
        context.startActivity(new Intent().setClassName(context, POST_DETAIL).putExtra("articleId", postId).putExtra("from", from));
    }

    @Override
    public Dialog createNoticeDialog(Activity activity, NoticeExtendData data) {
        // The notice body is read as HTML, and a null body becomes an empty message. The right
        // button uses the platform's OK text.
        return new CenterDialogBuilder.Builder().setTitle(data.getNoticeTitle())
                .setMessage(android.text.Html.fromHtml(data.getNoticeContent() == null ? "" : data.getNoticeContent()))
                .setRightText(activity.getString(android.R.string.ok)).create(activity);
    }

    /** A post in a paid or private group may be kept to its members. */
    @Override
    public void openCreatePost(Fragment fragment, Context context, long groupId, String type, int openTypeMode) {
        // The context is cast to Activity, so it has to be one. Free mode maps to the normal kind
        // (0). Every other open type, not only paid, maps to the group kind (1).
        openTopic(fragment, (Activity) context, groupId, RichTextEditorIntentCategory.CREATE_TOPIC, type,
                openTypeMode == GroupOpenTypeCodes.INSTANCE.getFreeMode() ? GroupSpaceConstants.BUSINESS_INFO_TYPE_NORMAL
                        : GroupSpaceConstants.BUSINESS_INFO_TYPE_GROUP);
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void openPublish(Fragment fragment, Activity activity, long groupId) {
        // Uses business type "1" and passes no info type, so the editor gets a null
        // businessInfoType rather than a GroupSpaceConstants kind.
        openTopic(fragment, activity, groupId, RichTextEditorIntentCategory.CREATE_ASSIGNMENT, "1", null);
    }

    @Override
    public void openPublishWithType(Fragment fragment, Activity activity, long groupId, String businessType, int businessInfoType) {
        openTopic(fragment, activity, groupId, RichTextEditorIntentCategory.CREATE_ASSIGNMENT, businessType, businessInfoType);
    }

    /**
     * Shared by the post and assignment create paths. The option carries the group id as its id, a
     * time key, and the business type and kind. If a fragment is given it receives the result;
     * otherwise the activity does. Both use the editor request code.
     */
    private static void openTopic(Fragment fragment, Activity activity, long groupId, RichTextEditorIntentCategory category,
                                  String businessType, Integer businessInfoType) {
        RichTextEditorIntentOption option = new RichTextEditorIntentOption.Builder().setIntentCategory(category)
                .setId(groupId).setKey(String.valueOf(System.currentTimeMillis())).build();
        option.setBusinessType(businessType);
        option.setBusinessInfoType(businessInfoType);
        Intent intent = new Intent(activity, TopicActivity.class).putExtra(RichTextRequestCodes.intentOptionKey, option);
        if (fragment != null) {
            fragment.startActivityForResult(intent, RichTextRequestCodes.editorRequestCode);
        } else {
            activity.startActivityForResult(intent, RichTextRequestCodes.editorRequestCode);
        }
    }

    @Override
    public void openPublishedPost(Activity activity, String articleId) {
        // The published post, the post list and the assignment detail all open the same
        // short-answer detail screen with the id.
        ShortAnswerHWDetailActivity.start(activity, articleId);
    }

    /** A short-answer assignment's posts (the submissions) are its detail's list. */
    @Override
    public void openPostList(Activity activity, String articleId) {
        ShortAnswerHWDetailActivity.start(activity, articleId);
    }

    @Override
    public void openGroupPosts(Activity activity, long groupId) {
        // The group zone gets the group id as the groupId extra.
        activity.startActivity(new Intent().setClassName(activity, ZONE).putExtra("groupId", groupId));
    }

    @Override
    public void openPartEditor(Activity activity, String sourceProgramId) {
        // Keyed by the source program id instead of a timestamp. Its result comes back under the
        // part request code, not the editor one.
        RichTextEditorIntentOption option = new RichTextEditorIntentOption.Builder()
                .setIntentCategory(RichTextEditorIntentCategory.CREATE_REPLY_SEEN).setKey(sourceProgramId).build();
        activity.startActivityForResult(new Intent(activity, ReplySeenActivity.class).putExtra(RichTextRequestCodes.intentOptionKey, option),
                RichTextPartConstants.REQUEST_CODE_EDIT_PART);
    }

    @Override
    public void openViewStatusSetting(Activity activity, java.util.List<RichTextEditorArticleViewStatus> viewStatuses,
                                      RichTextEditorArticleViewStatus viewStatus, java.util.List<RichTextEditorArticleReplyStatus> replyStatuses,
                                      RichTextEditorArticleReplyStatus replyStatus) {
        // Forwards the offered and current visibility and reply choices unchanged to the
        // permissions screen.
        PermissionsSettingActivity.Companion.start(activity, viewStatuses, viewStatus, replyStatuses, replyStatus);
    }

    @Override
    public void openAttachmentByTopic(Context context, String topicId, String commentId, String fileId, String fileName, long fileSize,
                                      long expiredTime) {
        // Both attachment routes open the same download screen. The topic route passes the post
        // and comment ids; the URL route passes the file's address instead.
        com.quavivik.ralnotor.group.space.ui.homework.AttachmentDownloadActivity.Companion.start(context, topicId, commentId, fileId, fileName,
                fileSize, expiredTime);
    }

    @Override
    public void openAttachmentByUrl(Context context, String fileId, String fileName, String fileUrl, long fileSize, long expiredTime) {
        com.quavivik.ralnotor.group.space.ui.homework.AttachmentDownloadActivity.Companion.start(context, fileId, fileName, fileUrl, fileSize,
                expiredTime);
    }

    @Override
    public void setSource(String source) {
        // Overwrites the previous source. Nothing here clears it, so getSource keeps returning it
        // until the next call.
        this.source = source;
    }

    @Override
    public void openCreateHomework(Activity activity, long groupId) {
        // A plain start, so no result comes back, unlike openPublish; the group id goes as the
        // business extra.
        activity.startActivity(new Intent(activity, CreateAssignmentActivity.class).putExtra("business", groupId));
    }

    @Override
    public void openAssignmentDetail(Activity activity, String assignmentId) {
        ShortAnswerHWDetailActivity.start(activity, assignmentId);
    }

    @Override
    public void openTopicDetail(Activity activity, String topicId) {
        // A topic opens the post detail with from code 1.
        navigate(activity, topicId, 1);
    }

    @Override
    public void openNotice(Activity activity, long groupId, long noticeId, int noticeType) {
        // Notice detail gets the group, notice id and type as plain extras.
        activity.startActivity(new Intent(activity, GroupNoticeDetailActivity.class).putExtra("groupId", groupId)
                .putExtra("noticeId", noticeId).putExtra("noticeType", noticeType));
    }

    @Override
    public void openNoticeEdit(Fragment fragment, Activity activity, long groupId, int noticeType, int noticeTypeExtend) {
        // A new notice: the notice id is 0 and there is no starting content.
        openEditor(fragment, activity, groupId, 0, noticeType, category(false, noticeType, noticeTypeExtend), null);
    }

    @Override
    public void openGroupPost(Fragment fragment, Activity activity, long groupId, int noticeType, int noticeTypeExtend) {
        // The newcomers' entry row opens the same new-notice editor as openNoticeEdit.
        openNoticeEdit(fragment, activity, groupId, noticeType, noticeTypeExtend);
    }

    @Override
    public void openRichTextEditor(Fragment fragment, Activity activity, long groupId, int noticeType, int noticeTypeExtend,
                                   RichTextEditorContent content) {
        // A new notice prefilled with the copied content. The id stays 0, so the create category
        // is used.
        openEditor(fragment, activity, groupId, 0, noticeType, category(false, noticeType, noticeTypeExtend), content);
    }

    @Override
    public void openNoticeEditor(Fragment fragment, Activity activity, long groupId, long noticeId, int noticeType, int noticeTypeExtend) {
        // Editing passes the real notice id and the edit category, with no content.
        openEditor(fragment, activity, groupId, noticeId, noticeType, category(true, noticeType, noticeTypeExtend), null);
    }

    /** A message notice (2) or the newcomers' (1), shown as a message when its extend type is 1. */
    static RichTextEditorIntentCategory category(boolean edit, int noticeType, int noticeTypeExtend) {
        // Any type other than 1 counts as a message notice, so (false, 2, 1) gives CREATE_NOTICE.
        // The extend type matters only for type 1: (true, 1, 1) gives EDIT_NEWER_NOTICE_MSG and
        // (true, 1, 0) gives EDIT_NEWER_NOTICE.
        if (noticeType != 1) {
            return edit ? RichTextEditorIntentCategory.EDIT_NOTICE : RichTextEditorIntentCategory.CREATE_NOTICE;
        }
        if (noticeTypeExtend == 1) {
            return edit ? RichTextEditorIntentCategory.EDIT_NEWER_NOTICE_MSG : RichTextEditorIntentCategory.CREATE_NEWER_NOTICE_MSG;
        }
        return edit ? RichTextEditorIntentCategory.EDIT_NEWER_NOTICE : RichTextEditorIntentCategory.CREATE_NEWER_NOTICE;
    }

    private static void openEditor(Fragment fragment, Activity activity, long groupId, long noticeId, int noticeType,
                                   RichTextEditorIntentCategory category, RichTextEditorContent content) {
        RichTextEditorIntentOption option = new RichTextEditorIntentOption.Builder().setIntentCategory(category)
                .setId(groupId).setKey(String.valueOf(System.currentTimeMillis())).build();
        // The content, or null for none, goes to the holder with the option rather than into the
        // Intent.
        RichTextOutputHolder.INSTANCE.saveContent(option, content);
        // Notice id and type travel as extras next to the option; id 0 marks a new notice.
        Intent intent = new Intent(activity, NoticeEditActivity.class).putExtra(RichTextRequestCodes.intentOptionKey, option)
                .putExtra("noticeId", noticeId).putExtra("noticeType", noticeType);
        if (fragment != null) {
            fragment.startActivityForResult(intent, RichTextRequestCodes.editorRequestCode);
        } else {
            activity.startActivityForResult(intent, RichTextRequestCodes.editorRequestCode);
        }
    }

    @Override
    public void openEditor(Activity activity, long articleId, String businessType, int businessInfoType, long groupId,
                           RichTextEditorContent content) {
        // For an assignment edit, the option id is the group and the assignment is set as the
        // topic id, with its content in the holder. The result always returns to the activity.
        RichTextEditorIntentOption option = new RichTextEditorIntentOption.Builder().setIntentCategory(RichTextEditorIntentCategory.EDIT_ASSIGNMENT)
                .setId(groupId).setKey(String.valueOf(System.currentTimeMillis())).build();
        option.setBusinessType(businessType);
        option.setBusinessInfoType(businessInfoType);
        option.setTopicId(articleId);
        RichTextOutputHolder.INSTANCE.saveContent(option, content);
        activity.startActivityForResult(new Intent(activity, TopicActivity.class).putExtra(RichTextRequestCodes.intentOptionKey, option),
                RichTextRequestCodes.editorRequestCode);
    }

    /** The editor of a new comment of the assignment (a submission), opened with the draft left unsent. */
    @Override
    public void openEditor(Activity activity, long threadId, String businessType, RichTextEditorContent draft) {
        // The thread is both the option id and the comment's parent. Unlike the interface's
        // openCommentEditor, no comment id or fetch flag is set, and the draft goes through the
        // holder.
        RichTextEditorIntentOption option = new RichTextEditorIntentOption.Builder()
                .setIntentCategory(RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT).setId(threadId)
                .setKey(String.valueOf(System.currentTimeMillis())).build();
        option.setBusinessType(businessType);
        option.setCommentParentTopicId(threadId);
        RichTextOutputHolder.INSTANCE.saveContent(option, draft);
        activity.startActivityForResult(new Intent().setClassName(activity, "com.quavivik.ralnotor.comment.ui.CommentActivity")
                .putExtra(RichTextRequestCodes.intentOptionKey, option), RichTextRequestCodes.editorRequestCode);
    }

    @Override
    public void openPage(Activity activity, long threadId, long commentId, String businessType) {
        // Both ids are sent as strings; businessType is not passed to the replies screen.
        activity.startActivity(new Intent(activity, ReplyDetailActivity.class).putExtra("threadId", String.valueOf(threadId))
                .putExtra("commentId", String.valueOf(commentId)));
    }
}
