package com.quavivik.ralnotor.module.tgroup.live.exception;

/**
 * What went wrong with a live, as the exception view shows it.
 */
public enum LiveExceptionType {
    AUDIENCE_NETWORK_BROKEN,
    AUDIENCE_NETWORK_UNSTABLE,
    AUDIENCE_NETWORK_CONNECTING,
    BROADCASTER_NETWORK_UNSTABLE,
    BROADCASTER_OFFLINE,
    BROADCASTER_JOIN,
    MEDIA_ERROR,
    NETWORK_CONNECT_SUCCESS
}
