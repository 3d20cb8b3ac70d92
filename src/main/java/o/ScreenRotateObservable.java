package o;

/**
 * Tells its observers that the playing course should turn back to portrait.
 */
public class ScreenRotateObservable extends NotifyObservable {
}
