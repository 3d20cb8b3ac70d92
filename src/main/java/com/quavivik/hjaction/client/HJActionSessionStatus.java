package com.quavivik.hjaction.client;

/**
 * The live action session's states.
 */
public enum HJActionSessionStatus {
    SESSION_OPENED, SESSION_CLOSED
}
