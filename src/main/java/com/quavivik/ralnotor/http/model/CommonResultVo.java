package com.quavivik.ralnotor.http.model;

/**
 * A server answer that holds one result value, e.g. whether an action succeeded.
 */
public class CommonResultVo<T> {
    private T result;

    public T getResult() {
        return result;
    }
}
