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
}
