package o;

/**
 * A voice event's message to the room.
 */
public class VoiceMessage {
    public int userId;
    public String type;

}
