package com.quavivik.ralnotor.discover.core.common;

/**
 * Where a list's request stands: none yet, one in flight, or answered.
 */
public enum LoadStatus {
    INIT,
    LOADING,
    COMPLETE
}
