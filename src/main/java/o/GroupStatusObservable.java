package o;

/**
 * Tells when the user's status in a group (identity) changed.
 */
public class GroupStatusObservable extends NotifyObservable {
}
