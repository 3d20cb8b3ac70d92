package com.quavivik.ralnotor.whiteboard.platform;

import com.quavivik.ralnotor.whiteboard.model.Ratio;

import java.util.HashMap;

import stub.whiteboard.WhiteboardPainterStandIn;

/**
 * The whiteboard's painter in the native library "t": it keeps the board's elements (JSON) and
 * their metadata and draws them on the graphic context, scaled by the ratio.
 */
public abstract class WhiteboardPainter {
    public abstract void changeRatio(Ratio ratio);

    public abstract void addElement(int id, String data);

    public abstract void addElements(HashMap<Integer, String> elements);

    public abstract void removeElement(int id);

    public abstract void refreshElements();

    public abstract void clearAllElements();

    public abstract void addElementMeta(int id, HashMap<String, String> meta);

    public abstract void addElementsMeta(HashMap<Integer, HashMap<String, String>> metas);

    /** Made by the native library; where it isn't loaded (see HJPainter), by its Java stand-in. */
    public static WhiteboardPainter create(GraphicContext context, Ratio ratio, TaskRunner runner) {
        try {
            return nativeCreate(context, ratio, runner);
        } catch (UnsatisfiedLinkError e) {
            return new WhiteboardPainterStandIn(context, ratio);
        }
    }

    private static native WhiteboardPainter nativeCreate(GraphicContext context, Ratio ratio, TaskRunner runner);
}
