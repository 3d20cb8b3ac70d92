/*
 * Holds a sticker as a message part: its type, image address and code are fixed at construction,
 * while the four sizes are set afterwards and stay 0 until then. It does not override displayText,
 * so RichText.getDisplayContent adds an empty string for it.
 */
package com.quavivik.ralnotor.business.message.vo;

/**
 * A sticker sent on its own: its emoticon's type, image address and code, and its sizes.
 */
public class EmoticonStickerElement extends BaseElement {
    private final int type;
    private final String iconUri;
    private final String code;
    private int originalWidth;
    private int originalHeight;
    /**
     * The logic sizes are a second pair kept apart from the original ones; each of the four is set
     * on its own, and nothing here derives one from another.
     */
    private int logicWidth;
    private int logicHeight;

    public EmoticonStickerElement(int type, String iconUri, String code) {
        this.type = type;
        this.iconUri = iconUri;
        this.code = code;
    }

    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    public void setLogicWidth(int logicWidth) {
        this.logicWidth = logicWidth;
    }

    public void setLogicHeight(int logicHeight) {
        this.logicHeight = logicHeight;
    }
}
