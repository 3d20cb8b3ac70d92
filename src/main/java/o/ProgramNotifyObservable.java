package o;

/**
 * Tells its observers that a group's programs changed (a TGroupProgramNotify).
 */
public class ProgramNotifyObservable extends NotifyObservable {
}
