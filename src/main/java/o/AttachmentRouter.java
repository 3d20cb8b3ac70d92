package o;

import android.app.Activity;
import android.content.Context;

/**
 * Opens what a post carries: the editor of the part shown after replying, and its attachments by
 * the post or by address; registered at the start.
 */
public interface AttachmentRouter {
    void openPartEditor(Activity activity, String sourceProgramId);

    void openAttachmentByTopic(Context context, String topicId, String commentId, String fileId, String fileName, long fileSize,
                               long expiredTime);

    void openAttachmentByUrl(Context context, String fileId, String fileName, String fileUrl, long fileSize, long expiredTime);
}
