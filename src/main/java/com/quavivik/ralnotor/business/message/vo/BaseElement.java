package com.quavivik.ralnotor.business.message.vo;

import java.io.Serializable;

/**
 * One part of a rich-text chat message.
 */
public abstract class BaseElement implements Serializable {

    /** The part as the message list shows it in plain text. */
    protected String displayText() {
        return "";
    }
}
