package o;

import android.view.View;

/**
 * The row of a group without courses. Its content type says whether the user may publish courses
 * (1) or only study them.
 */
public class EmptyBean extends ExpandableGroupBean {
    private int contentType;
    private View anchorView;

    public int getType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public View getAnchorView() {
        return anchorView;
    }
}
