package com.quavivik.ralnotor.http.rxjava.functions;

/**
 * The server answered a call with an error status.
 */
public class RemoteResultException extends RuntimeException {
    private final int errorCode;

    public RemoteResultException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
