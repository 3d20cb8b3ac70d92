package o;

import android.app.Application;
import android.content.Context;

/**
 * The application, set once at process start, for code that has no context of its own.
 */
public final class ContextHolder {
    private static Application application;

    private ContextHolder() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }
}
