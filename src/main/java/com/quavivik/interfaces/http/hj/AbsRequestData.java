package com.quavivik.interfaces.http.hj;

/**
 * A server answer with its result code and message.
 */
public abstract class AbsRequestData {

    public abstract int getCode();

    public abstract void setCode(int code);

    public abstract String getMessage();

    public abstract void setMessage(String message);
}
