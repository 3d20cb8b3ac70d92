package com.quavivik.ralnotor.business.message.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A chat message made of parts (text, mentions), with whether it mentions everyone or the reader.
 */
public class RichText implements Serializable {
    private final List<BaseElement> elements = new ArrayList<>();
    private boolean atAll;
    private boolean atMe;

    public void addElement(BaseElement element) {
        elements.add(element);
    }

    public boolean isAtAll() {
        return atAll;
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    public boolean isAtMe() {
        return atMe;
    }

    public void setAtMe(boolean atMe) {
        this.atMe = atMe;
    }

    /** The message in plain text: each part as the message list shows it, in order. */
    public String getDisplayContent() {
        StringBuilder sb = new StringBuilder();
        for (BaseElement element : elements) {
            sb.append(element.displayText());
        }
        return sb.toString();
    }
}
