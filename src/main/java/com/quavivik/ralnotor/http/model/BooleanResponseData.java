package com.quavivik.ralnotor.http.model;

/**
 * A server answer that is a yes or no.
 */
public class BooleanResponseData {
    private boolean result;

    public boolean getResult() {
        return result;
    }

    public boolean isSuccess() {
        return result;
    }
}
