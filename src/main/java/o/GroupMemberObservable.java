package o;

/**
 * Tells that a group's members changed (the group id).
 */
public class GroupMemberObservable extends NotifyObservable {
}
