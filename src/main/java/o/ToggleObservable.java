package o;

/**
 * Tells whether the user is leaving.
 */
public class ToggleObservable extends NotifyObservable {
}
