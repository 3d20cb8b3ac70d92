package o;

/**
 * Tells the network's status.
 */
public class NetworkObservable extends NotifyObservable {
}
