package com.quavivik.ralnotor.module.tgroup.ui;

import o.WBGeometry;
import o.WhiteboardOperator;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;

/**
 * The live room's courseware (PPT) area: the teacher's slides, which an authorized user may also
 * write on.
 */
public class CoursewareFragment extends WareFragment implements WhiteboardOperator {

    /** The room's answers to the courseware. */
    public interface Listener {
    }

    private final BoardState board = new BoardState();

    public CoursewareFragment() {
        super(Type.ppt);
    }

    @Override
    public boolean isReady() {
        return !isClosed();
    }

    @Override
    public void setWbAuthorized(boolean authorized) {
        board.authorized = authorized;
    }

    @Override
    public void stop() {
        setOpened(false);
    }

    @Override
    public void clear() {
        board.text = "";
    }

    @Override
    public void refresh() {
    }

    @Override
    public void reset() {
        board.reset();
    }

    @Override
    public void setPaintColor(int color) {
        board.color = color;
    }

    @Override
    public void setPaintMode(WBPaintMode mode) {
        board.mode = mode;
    }

    @Override
    public void setStrokeWidth(float width) {
        board.strokeWidth = width;
    }

    @Override
    public void setText(String text) {
        board.text = WBGeometry.filterText(text);
    }

    @Override
    public void setTextSize(int size) {
        board.textSize = size;
    }

    /** What the user may draw with on the slide. */
    static final class BoardState {
        boolean authorized;
        WBPaintMode mode = WBPaintMode.PEN;
        int color;
        float strokeWidth = 2f;
        int textSize = 14;
        String text = "";

        void reset() {
            authorized = false;
            mode = WBPaintMode.PEN;
            text = "";
        }
    }
}
