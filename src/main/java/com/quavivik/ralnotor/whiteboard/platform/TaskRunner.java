package com.quavivik.ralnotor.whiteboard.platform;

/**
 * Runs the painter's work where the board may be touched.
 */
public abstract class TaskRunner {
    public abstract void post(Runnable task);
}
