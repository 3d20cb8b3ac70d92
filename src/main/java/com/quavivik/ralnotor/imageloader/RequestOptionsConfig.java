package com.quavivik.ralnotor.imageloader;

/**
 * Options of the app's image requests.
 */
public final class RequestOptionsConfig {
    private RequestOptionsConfig() {
    }

    /** Which corners of an image are rounded. */
    public enum CCCornerType {
        LEFT, ALL
    }
}
