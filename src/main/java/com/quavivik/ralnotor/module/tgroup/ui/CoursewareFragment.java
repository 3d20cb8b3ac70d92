package com.quavivik.ralnotor.module.tgroup.ui;

import o.WhiteboardOperator;

/**
 * The live room's courseware (PPT) area: the teacher's slides, which an authorized user may also
 * write on (the board's handling is WareFragment's).
 */
public class CoursewareFragment extends WareFragment implements WhiteboardOperator {

    /** The room's answers to the courseware. */
    public interface Listener {
    }

    public CoursewareFragment() {
        super(Type.ppt);
    }
}
