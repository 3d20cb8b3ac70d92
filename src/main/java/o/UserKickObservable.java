package o;

/**
 * Tells when the user was removed from a group (the group's id).
 */
public class UserKickObservable extends NotifyObservable {
}
