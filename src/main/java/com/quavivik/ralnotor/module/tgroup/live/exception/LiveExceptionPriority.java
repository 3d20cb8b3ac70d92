package com.quavivik.ralnotor.module.tgroup.live.exception;

/**
 * How urgent a live exception is: a smaller value goes first.
 */
public enum LiveExceptionPriority {
    HIGH(0),
    NORMAL(1);

    private final int priority;

    LiveExceptionPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
