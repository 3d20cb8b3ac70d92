package o;

/**
 * Tells that a group's status changed (the group id).
 */
public class GroupStatusObservable extends NotifyObservable {
}
