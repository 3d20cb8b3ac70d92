package shared;

import android.content.Context;

import o.ContextHolder;

/**
 * The running app, for libraries that keep no context of their own.
 */
public final class RunTimeManager {
    private static final RunTimeManager INSTANCE = new RunTimeManager();

    public static RunTimeManager instance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return getContext();
    }

    public Context getContext() {
        return ContextHolder.getContext();
    }
}
