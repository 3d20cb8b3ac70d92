package com.quavivik.ralnotor.group.ui.content.model;

/**
 * A group's live, as the content page last heard of it.
 */
public enum GroupContentLiveStatus {
    LIVING, LIVE_END
}
