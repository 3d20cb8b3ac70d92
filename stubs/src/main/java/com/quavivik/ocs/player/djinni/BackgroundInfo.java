/*
 * Stand-in for the courseware engine (a native library that can't be had here): the records its
 * Java side hands out, read from the courseware's JSON document (field names as here). They carry
 * data only; the app's page views lay them out.
 */
package com.quavivik.ocs.player.djinni;

import java.io.Serializable;

public class BackgroundInfo implements Serializable {
    String color;

    public String getColor() {
        return color;
    }
}
