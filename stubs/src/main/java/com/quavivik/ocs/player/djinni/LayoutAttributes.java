/*
 * Stand-in for the courseware engine (a native library that can't be had here): the records its
 * Java side hands out, read from the courseware's JSON document (field names as here). They carry
 * data only; the app's page views lay them out.
 */
package com.quavivik.ocs.player.djinni;

import java.io.Serializable;

/** An element's place on its page (design pixels of 1280 x 720), its kind and look. */
public class LayoutAttributes implements Serializable {
    String attId;
    String kind;
    IndexPath indexpath = new IndexPath();
    float x;
    float y;
    float width;
    float height;
    float alpha = 1f;
    float rotation;
    boolean autoAdjust;
    String color;

    public String getAttId() {
        return attId;
    }

    /** "image", "text", "media", "widget" or "dynamicPanel". */
    public String getRepresentedElementKind() {
        return kind;
    }

    public IndexPath getIndexpath() {
        return indexpath;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getRotation() {
        return rotation;
    }

    public boolean getIsAutoAdjust() {
        return autoAdjust;
    }

    /** A page style's background colour (#RRGGBB), null when none. */
    public String getColor() {
        return color;
    }
}
