package com.quavivik.ralnotor.group.space.model;

/**
 * What the "go to" tip jumps to: a list position (postion true, index), or the new item of a type
 * (3 a reply) by its id (object).
 */
public class GotoParameVO {
    private boolean postion;
    private int type;
    private int index;
    private String object;

    public GotoParameVO() {
    }

    public void setPostion(boolean postion) {
        this.postion = postion;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public GotoParameVO(boolean postion, int type, int index, String object) {
        this.postion = postion;
        this.type = type;
        this.index = index;
        this.object = object;
    }

    public boolean isPostion() {
        return postion;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public String getObject() {
        return object;
    }
}
