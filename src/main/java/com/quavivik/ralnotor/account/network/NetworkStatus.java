package com.quavivik.ralnotor.account.network;

/**
 * The kind of network the device is on.
 */
public enum NetworkStatus {
    none,
    mobile,
    wifi
}
