package o;

/**
 * Tells a mic position ("user_position").
 */
public class MicPositionObservable extends NotifyObservable {
}
