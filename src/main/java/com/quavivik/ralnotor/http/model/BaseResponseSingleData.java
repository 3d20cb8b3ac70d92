package com.quavivik.ralnotor.http.model;

/**
 * The app server's answer: status 0 means success, data holds the result.
 */
public class BaseResponseSingleData<T> {
    public static final int STATUS_OK = 0;

    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return status == STATUS_OK;
    }
    public void setData(T data) {
        this.data = data;
    }

    /** The status (0 success) of an answer the app makes itself. */
    public void setCode(int code) {
        this.status = code;
    }
}
