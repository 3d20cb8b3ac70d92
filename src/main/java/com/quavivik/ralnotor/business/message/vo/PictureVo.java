package com.quavivik.ralnotor.business.message.vo;

/**
 * A picture message's content: its address and its sizes (the original and the one to show).
 */
public class PictureVo extends RichText {
    private String uploadUrl;
    private int width;
    private int height;
    private int logicWidth;
    private int logicHeight;

    public String getUploadUrl() {
        return uploadUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLogicWidth() {
        return logicWidth;
    }

    public int getLogicHeight() {
        return logicHeight;
    }
}
