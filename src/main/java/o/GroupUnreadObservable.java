package o;

/**
 * Tells when a group's unread count changed.
 */
public class GroupUnreadObservable extends NotifyObservable {
}
