package com.quavivik.ralnotor.account.notify;

/**
 * Order in which listeners hear a notification: HIGHEST first.
 */
public enum ListenerPriority {
    HIGHEST,
    NORMAL,
    LOW,
    LOWEST
}
