package o;

/**
 * Tells that a group's room changed (the group id).
 */
public class GroupRoomObservable extends NotifyObservable {
}
