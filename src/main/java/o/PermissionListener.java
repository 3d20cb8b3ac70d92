package o;

/**
 * The answer to a runtime permission request.
 */
public interface PermissionListener {
    void permissionGranted();

    void permissionDenied();
}
