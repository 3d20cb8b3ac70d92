package o;

/**
 * Tells the live's recording state.
 */
public class RecordObservable extends NotifyObservable {
}
