package o;

/**
 * Tells that a group's status, or the user's status in it (identity), changed (the group id).
 */
public class GroupStatusObservable extends NotifyObservable {
}
