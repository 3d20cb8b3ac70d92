package com.ralnotor.module.group;

/** The answer to ending a class break, 0 on success. */
public abstract class ActivityStopRestObserver {
    public abstract void onResult(int ret);
}
