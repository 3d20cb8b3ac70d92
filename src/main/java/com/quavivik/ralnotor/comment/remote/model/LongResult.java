package com.quavivik.ralnotor.comment.remote.model;

/**
 * The server's answer holding a new object's id.
 */
public class LongResult extends com.quavivik.ralnotor.http.model.BaseResponseData {
    private IdData data;

    public IdData getData() {
        return data;
    }

    public static class IdData {
        private long id;

        public long getId() {
            return id;
        }
    }
}
