package o;

/**
 * Tells when a group was dismissed.
 */
public class GroupDismissObservable extends NotifyObservable {
}
