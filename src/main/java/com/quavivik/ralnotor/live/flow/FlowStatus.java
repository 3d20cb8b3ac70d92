package com.quavivik.ralnotor.live.flow;

/** What the float window of a running live shows: the live playing, or paused. */
public enum FlowStatus {
    LIVE,
    PAUSE
}
