/*
 * Holds the media ids of a channel's video objects.
 */
package com.ralnotor.module.discuss;

import java.util.ArrayList;

/** The video objects of a discussion's channel. */
public final class DiscussMediaList {
    final ArrayList<Long> mediaIds;

    public DiscussMediaList(ArrayList<Long> mediaIds) {
        // The list is stored as passed and getMediaIds returns that same list, so changes to it
        // show through.
        this.mediaIds = mediaIds;
    }

    public ArrayList<Long> getMediaIds() {
        return mediaIds;
    }

    @Override
    public String toString() {
        return "DiscussMediaList{mediaIds=" + mediaIds + "}";
    }
}
