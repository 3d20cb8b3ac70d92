package o;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The application, set once at process start, for code that has no context of its own; and the
 * process-wide objects that live as long as that application.
 */
public final class ContextHolder {
    private static Application application;
    private static final Map<Class<?>, Object> scoped = new HashMap<>();

    private ContextHolder() {
    }

    public static synchronized void init(Application app) {
        if (application != app) {
            scoped.clear();
        }
        application = app;
    }

    /** The application's one object of the given type, made on first use. */
    public static synchronized <T> T scoped(Class<T> type, Callable<T> factory) {
        Object value = scoped.get(type);
        if (value == null) {
            try {
                value = factory.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            scoped.put(type, value);
        }
        return type.cast(value);
    }

    public static Context getContext() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }
}
