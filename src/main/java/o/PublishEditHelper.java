package o;

import android.widget.EditText;

/**
 * The one-line input under a submission of the homework detail (its publish mode), which the
 * screen sends from its keyboard's send action.
 */
public class PublishEditHelper {
    protected final EditText edit;

    public PublishEditHelper(EditText edit) {
        this.edit = edit;
    }
    /** The text typed for each submission, kept while another one is bound. */
    private final java.util.Map<Long, String> drafts = new java.util.HashMap<>();
    private long boundId = -1;

    /** Binds the input to the submission from now: the text typed for the one before is kept, the one kept for it comes back. */
    public void bindComment(long commentId) {
        if (boundId >= 0) {
            drafts.put(boundId, edit.getText().toString());
        }
        boundId = commentId;
        String draft = drafts.get(commentId);
        edit.setText(draft == null ? "" : draft);
    }

    /** The text typed for the submission, "" for none. */
    protected String typed(long commentId) {
        String text = commentId == boundId ? edit.getText().toString() : drafts.get(commentId);
        return text == null ? "" : text;
    }

    /** The text was sent. */
    public void clearDraft(long commentId) {
        drafts.remove(commentId);
        if (commentId == boundId) {
            edit.setText("");
        }
    }

    public void removeDraft(long commentId) {
        clearDraft(commentId);
    }

    public void reset() {
        drafts.clear();
        boundId = -1;
        edit.setText("");
    }
}
