/*
 * Stand-in for the courseware engine (a native library that can't be had here): the records its
 * Java side hands out, read from the courseware's JSON document (field names as here). They carry
 * data only; the app's page views lay them out.
 */
package com.quavivik.ocs.player.djinni;

import java.io.Serializable;
import java.util.HashMap;

/** A panel showing one of its pages by state: state name to page id, the default state, its frame. */
public class DynamicPanelElementInfo implements Serializable {
    HashMap<String, String> states = new HashMap<>();
    String defaultState;
    boolean draggable;
    boolean closeable;
    BackgroundInfo background;
    String borderColor;
    int borderWidth;

    public HashMap<String, String> getStateNameMap() {
        return states;
    }

    public String getDefaultStateName() {
        return defaultState;
    }

    public boolean getDraggable() {
        return draggable;
    }

    public boolean getCloseable() {
        return closeable;
    }

    public BackgroundInfo getBackground() {
        return background;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }
}
