package o;

/**
 * A part of the live room that hears the room's events.
 */
public interface GroupEventListener {
    void onEventReceived(GroupEvent event);
}
