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
    /** The recommendation typed for each submission, kept while another one is recommended. */
    private final java.util.Map<Long, String> drafts = new java.util.HashMap<>();
    private long boundId = -1;

    public void bindComment(long commentId) {
        if (boundId >= 0) {
            drafts.put(boundId, edit.getText().toString());
        }
        boundId = commentId;
        String draft = drafts.get(commentId);
        edit.setText(draft == null ? "" : draft);
    }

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
