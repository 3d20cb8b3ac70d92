package com.quavivik.ralnotor.bridge.router.model;

/**
 * What a rich-text editor left for its opener: the business's data (extendData) and the brief.
 */
public class RichTextOutputData {
    private Object extendData;
    private String simpleContent;

    public RichTextOutputData(Object extendData, String simpleContent) {
        this.extendData = extendData;
        this.simpleContent = simpleContent;
    }

    public Object getExtendData() {
        return extendData;
    }

    public void setExtendData(Object extendData) {
        this.extendData = extendData;
    }

    public String getSimpleContent() {
        return simpleContent;
    }

    public void setSimpleContent(String simpleContent) {
        this.simpleContent = simpleContent;
    }
}
