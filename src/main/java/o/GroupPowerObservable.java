package o;

/**
 * Tells when the user's powers in a group changed (the group's id).
 */
public class GroupPowerObservable extends NotifyObservable {
}
