package o;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the live room's sounds.
 */
public final class LiveSoundManager {
    public static final LiveSoundManager INSTANCE = new LiveSoundManager();

    private MediaPlayer player;

    /** Plays a sound of the room (a notice's), stopping the one before. */
    public synchronized void play(Context context, int rawRes) {
        stop();
        player = MediaPlayer.create(context, rawRes);
        if (player != null) {
            player.start();
        }
    }

    public synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
