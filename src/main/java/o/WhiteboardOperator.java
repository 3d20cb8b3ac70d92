/*
 * Adds drawing controls to a courseware handle: clearing, refreshing, resetting, and setting paint
 * colour, mode, stroke and text.
 */
package o;

import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;

/**
 * A courseware that can be drawn on.
 */
public interface WhiteboardOperator extends WareHandler {
    void clear();

    void refresh();

    void reset();

    void setPaintColor(int color);

    void setPaintMode(WBPaintMode mode);

    void setStrokeWidth(float width);

    void setText(String text);

    void setTextSize(int size);
}
