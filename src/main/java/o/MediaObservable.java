package o;

/**
 * Tells the live's media info.
 */
public class MediaObservable extends NotifyObservable {
}
