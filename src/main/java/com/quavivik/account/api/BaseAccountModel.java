/*
 * Gson fills status and message from an account server's JSON reply, and the AbsRequestData code
 * accessors read and write that status, so a caller checking getCode sees the server's status.
 */
package com.quavivik.account.api;

import com.google.gson.annotations.SerializedName;
import com.quavivik.interfaces.http.hj.AbsRequestData;

/**
 * An account server's answer: its status (0 for success) and message.
 */
public class BaseAccountModel extends AbsRequestData {
    /**
     * The JSON key is "status", not "code"; setCode writes this same field.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    @Override
    public int getCode() {
        return status;
    }

    @Override
    public void setCode(int code) {
        status = code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }
}
