package o;

/**
 * Actions of the chat on the live room.
 */
public interface LiveActionListener {
    boolean shouldInterceptBack();

    boolean canSpeak();
}
