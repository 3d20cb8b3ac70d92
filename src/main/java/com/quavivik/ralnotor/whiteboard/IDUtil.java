package com.quavivik.ralnotor.whiteboard;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids of the whiteboard elements added here, unique in the process.
 */
public final class IDUtil {
    private static final AtomicInteger NEXT = new AtomicInteger();

    private IDUtil() {
    }

    public static int newId() {
        return NEXT.incrementAndGet();
    }
}
