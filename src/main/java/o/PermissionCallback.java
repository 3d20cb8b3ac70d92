package o;

/**
 * The answer to a request of runtime permissions (PermissionManager).
 */
public interface PermissionCallback {
    void permissionGranted();

    void permissionDenied();
}
