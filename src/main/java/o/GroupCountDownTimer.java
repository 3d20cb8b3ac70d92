package o;

/**
 * A countdown of the live room.
 */
public class GroupCountDownTimer {
}
