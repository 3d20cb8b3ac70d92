package com.quavivik.ralnotor.module.tgroup.ui;

import o.WBGeometry;
import o.WhiteboardOperator;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;

/**
 * The live room's whiteboard area: what the teacher writes, which an authorized user may also
 * write on.
 */
public class WhiteBoardFragment extends WareFragment implements WhiteboardOperator {
    private final CoursewareFragment.BoardState board = new CoursewareFragment.BoardState();

    public WhiteBoardFragment() {
        super(Type.white_board);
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
}
