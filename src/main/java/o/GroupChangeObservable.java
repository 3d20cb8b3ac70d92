package o;

/**
 * Tells that a group changed (the group id).
 */
public class GroupChangeObservable extends NotifyObservable {
}
