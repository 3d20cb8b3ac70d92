package o;

/**
 * An error callback of the course server's calls (see ErrorCallback).
 */
public abstract class RemoteErrorCallback extends ErrorCallback {
}
