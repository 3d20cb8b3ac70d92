package com.quavivik.interfaces.http.hj;

/**
 * A server answer that a request turns into: its status code (0 for success) and message.
 */
public abstract class AbsRequestData {
    public abstract int getCode();

    public abstract void setCode(int code);

    public abstract String getMessage();

    public abstract void setMessage(String message);
}
