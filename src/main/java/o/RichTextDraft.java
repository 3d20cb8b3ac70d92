package o;

import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent;

/**
 * The content of a comment editor that was left without sending, kept while its screen lives so
 * that the editor opens with it again.
 */
public class RichTextDraft {
    private RichTextEditorContent content;

    public RichTextEditorContent getContent() {
        return content;
    }

    public void setContent(RichTextEditorContent content) {
        this.content = content;
    }

    /** The draft was sent: nothing is kept. */
    public void clear() {
        content = null;
    }

    /** The screen is gone. */
    public void release() {
        clear();
    }
}
