package com.quavivik.ralnotor.discover.core.common;

/**
 * Why a list loads: its first load (or a new query), a pull to refresh, or the next page.
 */
public enum RefreshStatus {
    INIT,
    PULL_REFRESH,
    LOAD_MORE
}
