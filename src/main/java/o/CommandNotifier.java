package o;

/**
 * Where the courseware's parts send commands (a code with its arguments) to the player.
 */
public interface CommandNotifier {
    void sendCommand(int command, Object args, Object extra);

    default void onCommand(int command, Object args, Object extra) {
        sendCommand(command, args, extra);
    }
}
