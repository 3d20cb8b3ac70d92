package o;

/**
 * Tells that the user's powers in a group changed.
 */
public class GroupPowerObservable extends NotifyObservable {
}
