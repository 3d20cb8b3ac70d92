/*
 * Pairs a video's ContentInfo with its own view and a silent flag for one list entry. The view is
 * transient, so a deserialized copy has a null view.
 */
package com.quavivik.ralnotor.module.tgroup.live.model;

import android.view.View;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;

/**
 * A video of the video list.
 */
public class VideoListInfo implements java.io.Serializable {
    private final ContentInfo contentInfo;
    private final transient View view;
    private boolean silent;

    public VideoListInfo(ContentInfo contentInfo, View view) {
        this.contentInfo = contentInfo;
        this.view = view;
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    /** The video's own view, shown in the list's row. */
    public View getView() {
        return view;
    }

    public int getUserID() {
        // With no content the user id reads as 0, so 0 also covers the no-content case.
        return contentInfo == null ? 0 : contentInfo.userID;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
}
