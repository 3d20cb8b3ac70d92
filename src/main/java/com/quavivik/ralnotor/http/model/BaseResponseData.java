package com.quavivik.ralnotor.http.model;

/**
 * The app server's whole answer, whose subclasses add their data: status 0 means success.
 */
public class BaseResponseData {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return status == BaseResponseSingleData.STATUS_OK;
    }
}
