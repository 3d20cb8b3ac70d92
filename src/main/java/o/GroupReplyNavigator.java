package o;

import android.app.Activity;

import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent;

/**
 * Opens a thread's comment editor and a comment's replies; the group module registers it with
 * ServiceLocator2.
 */
public interface GroupReplyNavigator {
    /** The editor of a new comment of the thread, filled with the draft (null for none). */
    void openEditor(Activity activity, long threadId, String businessType, RichTextEditorContent draft);

    /** A comment of the thread with its replies. */
    void openPage(Activity activity, long threadId, long commentId, String businessType);
}
