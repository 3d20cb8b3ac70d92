package com.quavivik.ralnotor.emoticon.core.data.model;

import java.io.Serializable;

/**
 * A sticker of the emoticon panel: its type, image address, code, and the sizes of its image
 * (original pixels) and of its display (logic).
 */
public class Emoticon implements Serializable {
    private EmoticonType type;
    private String iconUri;
    private String code;
    private int originalWidth;
    private int originalHeight;
    private int logicWidth;
    private int logicHeight;

    /** What tells emoticons apart: a built-in one's code, a web one's address. */
    public String getKey() {
        return type == EmoticonType.CODE ? code : iconUri;
    }

    public EmoticonType getType() {
        return type;
    }

    public void setType(EmoticonType type) {
        this.type = type;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    public int getLogicWidth() {
        return logicWidth;
    }

    public void setLogicWidth(int logicWidth) {
        this.logicWidth = logicWidth;
    }

    public int getLogicHeight() {
        return logicHeight;
    }

    public void setLogicHeight(int logicHeight) {
        this.logicHeight = logicHeight;
    }
}
