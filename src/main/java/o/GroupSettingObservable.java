package o;

/**
 * Tells that a group's settings changed (the group id).
 */
public class GroupSettingObservable extends NotifyObservable {
}
