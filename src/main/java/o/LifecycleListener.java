package o;

/**
 * The media session, told the player's state (a PlaybackStateCompat state).
 */
public interface LifecycleListener {
    void updatePlaybackState(int state);
}
