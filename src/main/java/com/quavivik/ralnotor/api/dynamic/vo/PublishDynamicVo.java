package com.quavivik.ralnotor.api.dynamic.vo;

/**
 * The server's answer to recommending a content to one's fans: whether it may be (or was)
 * published, and how many recommendations are left today.
 */
public class PublishDynamicVo {
    private boolean success;
    private int leftCount;

    public boolean isSuccess() {
        return success;
    }

    public int getLeftCount() {
        return leftCount;
    }
}
