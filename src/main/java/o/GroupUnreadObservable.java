package o;

/**
 * Tells the preview mode of the live room (an int).
 */
public class GroupUnreadObservable extends NotifyObservable {
}
