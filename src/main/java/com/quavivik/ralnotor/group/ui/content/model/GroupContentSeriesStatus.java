package com.quavivik.ralnotor.group.ui.content.model;

/**
 * What a status row at the end of a list shows.
 */
public enum GroupContentSeriesStatus {
    GROUP_CONTENT_SERIES_STATUS_LOADING, GROUP_CONTENT_SERIES_STATUS_NO_MORE, GROUP_CONTENT_SERIES_STATUS_EMPTY,
    GROUP_CONTENT_SERIES_STATUS_ERROR
}
