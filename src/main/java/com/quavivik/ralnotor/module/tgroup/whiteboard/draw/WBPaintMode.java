package com.quavivik.ralnotor.module.tgroup.whiteboard.draw;

/**
 * The whiteboard's paint modes.
 */
public enum WBPaintMode {
    PEN, LINE, RECT, OVAL, TEXT
}
