package o;

/**
 * Tells when a group's unread count changed (the live room keeps one for its preview mode, an int).
 */
public class GroupUnreadObservable extends NotifyObservable {
}
