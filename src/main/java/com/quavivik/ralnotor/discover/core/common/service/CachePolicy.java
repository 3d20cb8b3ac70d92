package com.quavivik.ralnotor.discover.core.common.service;

/**
 * Where a discover list's answer may come from; a failed request tells its policy by ordinal.
 */
public enum CachePolicy {
    NETWORK_ONLY,
    CACHE_ONLY
}
