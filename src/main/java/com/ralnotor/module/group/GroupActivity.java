package com.ralnotor.module.group;

/** 群活动: the group's class activity. */
public abstract class GroupActivity {
    public abstract ActivityInfo getInfo();

    /** The courseware (PPT and whiteboard) of the activity. */
    public abstract Keynote getKeynote();

    /** Ends the class break. */
    public abstract void stopRest(ActivityStopRestObserver observer);
}
