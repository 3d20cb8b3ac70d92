/*
 * Gives its content as its plain-text part, or an empty string while content is null.
 */
package com.quavivik.ralnotor.business.message.vo;

/**
 * Plain text in a rich-text message.
 */
public class TextElement extends BaseElement {
    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected String displayText() {
        return content == null ? "" : content;
    }
}
