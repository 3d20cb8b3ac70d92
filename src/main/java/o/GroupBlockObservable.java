package o;

/**
 * Tells that a group's block state changed (the group id).
 */
public class GroupBlockObservable extends NotifyObservable {
}
