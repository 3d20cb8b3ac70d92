package com.quavivik.ralnotor.module.tgroup.live.model;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;

/**
 * The live room's contents changed.
 */
public class ContentEvent {
    private final int code;
    private final ContentInfo contentInfo;

    public ContentEvent(int code, ContentInfo contentInfo) {
        this.code = code;
        this.contentInfo = contentInfo;
    }

    /** 4 when the main window's content is to be laid out again. */
    public int getCode() {
        return code;
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }
}
