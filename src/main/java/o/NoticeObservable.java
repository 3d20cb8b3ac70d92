package o;

/**
 * Tells of a new group notice (NoticeVO).
 */
public class NoticeObservable extends NotifyObservable {
}
