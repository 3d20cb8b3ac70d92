package o;

/**
 * Tells a group notice.
 */
public class NoticeObservable extends NotifyObservable {
}
