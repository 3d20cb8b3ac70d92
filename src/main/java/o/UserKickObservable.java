package o;

/**
 * Tells the group a user was kicked from.
 */
public class UserKickObservable extends NotifyObservable {
}
