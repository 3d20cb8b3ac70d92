package o;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;

/**
 * A content of the live room in the order it is shown.
 */
public class ContentItem {
    private final ContentInfo contentInfo;

    public ContentItem(ContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }
}
