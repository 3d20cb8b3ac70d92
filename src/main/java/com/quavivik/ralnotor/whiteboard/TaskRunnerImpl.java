package com.quavivik.ralnotor.whiteboard;

import android.os.Handler;
import android.os.Looper;

import com.quavivik.ralnotor.whiteboard.platform.TaskRunner;

/**
 * Runs the painter's work on the main thread, where the board's view lives.
 */
public class TaskRunnerImpl extends TaskRunner {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void post(Runnable task) {
        handler.post(task);
    }
}
