package o;

/**
 * Observes the room.
 */
public interface RoomObserver {
}
