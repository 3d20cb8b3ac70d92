package o;

/**
 * An event of the live room that its parts hand to each other.
 */
public class GroupEvent {
}
