package o;

/**
 * Helps the live room's tool panel.
 */
public class LiveRoomHelper {
}
