package o;

/** The answer to a request for runtime permissions. */
public interface PermissionCallback {
    void permissionGranted();

    void permissionDenied();
}
