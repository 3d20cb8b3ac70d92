package com.quavivik.ralnotor.course.common.remote.rxjava.exception;

import o.RequestTransformer;

/**
 * A server answer that isn't a success: its status as the error code.
 */
public class BusinessException extends RequestTransformer.ApiException {
    public BusinessException(int errorCode, String message) {
        super(errorCode, message);
    }

    public int getErrorCode() {
        return getStatus();
    }
}
