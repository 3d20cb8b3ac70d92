/*
 * Stand-in for the courseware engine (a native library that can't be had here): the records its
 * Java side hands out, read from the courseware's JSON document (field names as here). They carry
 * data only; the app's page views lay them out.
 */
package com.quavivik.ocs.player.djinni;

import java.io.Serializable;

/** An image's or a media's address, a text's words and colour. */
public class ElementInfo implements Serializable {
    String url;
    String text;
    String color;
    float fontSize = 28f;

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public float getFontSize() {
        return fontSize;
    }
}
