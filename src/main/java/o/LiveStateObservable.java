package o;

/**
 * Tells the live's state.
 */
public class LiveStateObservable extends NotifyObservable {
}
