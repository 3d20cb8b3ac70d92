package com.quavivik.ralnotor.common.rxjava.exception;

/**
 * An error that ends a stream, with the server's or the app's error code.
 */
public class RxException extends RuntimeException {
    private final int code;

    public RxException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getResult() {
        return code;
    }
}
