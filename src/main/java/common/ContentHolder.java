package common;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;

/**
 * A content of the live room with its info.
 */
public class ContentHolder {
    private final ContentInfo contentInfo;

    public ContentHolder(ContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }
}
