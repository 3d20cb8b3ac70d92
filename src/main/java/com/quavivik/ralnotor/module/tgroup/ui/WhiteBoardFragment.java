package com.quavivik.ralnotor.module.tgroup.ui;

import o.WhiteboardOperator;

/**
 * The live room's whiteboard area: what the teacher writes, which an authorized user may also
 * write on (the board's handling is WareFragment's).
 */
public class WhiteBoardFragment extends WareFragment implements WhiteboardOperator {
    public WhiteBoardFragment() {
        super(Type.white_board);
    }
}
