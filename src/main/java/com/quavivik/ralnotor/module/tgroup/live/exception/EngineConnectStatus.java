package com.quavivik.ralnotor.module.tgroup.live.exception;

/**
 * The live's connection as the exception presenter last heard it.
 */
public enum EngineConnectStatus {
    CONNECTING,
    CONNECT_SUCCESS,
    CONNECT_BROKEN
}
