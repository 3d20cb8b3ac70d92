/*
 * Stand-in for the courseware engine (a native library that can't be had here): the records its
 * Java side hands out, read from the courseware's JSON document (field names as here). They carry
 * data only; the app's page views lay them out.
 */
package com.quavivik.ocs.player.djinni;

import java.io.Serializable;

/**
 * A whiteboard element of the laser pen's recording: its type (1 a pen path), when it is drawn and
 * erased (s), its colour, pen, points, text and font.
 */
public class WbElementInfo implements Serializable {
    int id;
    byte type;
    double drawTime;
    double eraseTime;
    String color;
    String pen;
    String points;
    String text;
    byte font;

    public int getId() {
        return id;
    }

    public byte getType() {
        return type;
    }

    public double getDrawTime() {
        return drawTime;
    }

    public double getEraseTime() {
        return eraseTime;
    }

    public String getColor() {
        return color;
    }

    public String getPen() {
        return pen;
    }

    public String getPoints() {
        return points;
    }

    public String getText() {
        return text;
    }

    public byte getFont() {
        return font;
    }
}
