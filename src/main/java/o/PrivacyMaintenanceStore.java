/*
 * Holds one flag, which isAppMaintaining, isUnderMaintenance and isMaintaining all read. The
 * instance comes from ContextHolder.scoped, with the constructor as factory.
 */
package o;

/**
 * Whether the app's server reported that it is under maintenance.
 */
public final class PrivacyMaintenanceStore {
    /**
     * Volatile, so a write on one thread is seen by readers on other threads without locking.
     */
    private volatile boolean appMaintaining;

    public static PrivacyMaintenanceStore getInstance() {
        return ContextHolder.scoped(PrivacyMaintenanceStore.class, PrivacyMaintenanceStore::new);
    }

    public boolean isAppMaintaining() {
        return appMaintaining;
    }

    public void setAppMaintaining(boolean maintaining) {
        appMaintaining = maintaining;
    }

    public boolean isUnderMaintenance() {
        return appMaintaining;
    }

    public boolean isMaintaining() {
        return appMaintaining;
    }
}
