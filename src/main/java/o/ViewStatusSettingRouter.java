/*
 * Router that opens the screen for a post's visibility and reply range: for each it takes the
 * options to offer and the one selected now, and the activity gets the chosen values back as its
 * result.
 */
package o;

import android.app.Activity;

import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorArticleReplyStatus;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorArticleViewStatus;

import java.util.List;

/**
 * Opens the post's visibility and reply range setting, for a result (GroupSpaceConstants).
 */
public interface ViewStatusSettingRouter {
    void openViewStatusSetting(Activity activity, List<RichTextEditorArticleViewStatus> viewStatuses, RichTextEditorArticleViewStatus viewStatus,
                               List<RichTextEditorArticleReplyStatus> replyStatuses, RichTextEditorArticleReplyStatus replyStatus);
}
