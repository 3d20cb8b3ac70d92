/*
 * Keeps one service object per interface class in a map that a single process-wide instance
 * shares. register replaces any earlier object for the same class, and locate, get and getService
 * all read that same map under the instance's lock.
 */
package o;

import java.util.HashMap;
import java.util.Map;

/**
 * Services that one module offers another, found by their interface.
 */
public final class ServiceLocator2 {
    private static final ServiceLocator2 INSTANCE = new ServiceLocator2();
    private final Map<Class<?>, Object> services = new HashMap<>();

    public static ServiceLocator2 getInstance() {
        return INSTANCE;
    }

    public synchronized <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    public <T> T locate(Class<T> type) {
        return getService(type);
    }

    public <T> T get(Class<T> type) {
        return getService(type);
    }

    public synchronized <T> T getService(Class<T> type) {
        // type.cast checks the stored object against the class, and a class that was never
        // registered yields null.
        return type.cast(services.get(type));
    }
}
