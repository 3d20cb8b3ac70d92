package com.quavivik.ralnotor.group.space.model;

/**
 * A row of the short-answer homework detail: its type (1 a submission, 2 the load status, 3 a
 * title) and what it shows.
 */
public class HMItemVO {
    private final int type;
    private Object data;

    public HMItemVO(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
