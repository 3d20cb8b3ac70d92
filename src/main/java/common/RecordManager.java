/*
 * Recordings are key.aac files under ocs_records in the cache directory, which getRecordFilePath
 * creates on demand, and reset deletes one. One MediaPlayer at a time plays a file: each play
 * releases the previous player first, and completion or a setup error releases it too. The
 * listener is captured when play starts, so setting another one changes only later playbacks.
 */
package common;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

import o.ContextHolder;

/**
 * The user's recordings of the courseware's speech exercises, one file a key in the app's cache,
 * and their playback.
 */
public final class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();
    private MediaPlayer player;
    private PlayListener playListener;

    public interface PlayListener {
        void onPlayStart();

        void onPlayError(String key);

        void onPlayComplete();
    }

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public String getRecordFilePath(String key) {
        File dir = new File(ContextHolder.getContext().getCacheDir(), "ocs_records");
        dir.mkdirs();
        return new File(dir, key + ".aac").getAbsolutePath();
    }

    /** Forgets the recording of the key: the user records again. */
    public void reset(String key) {
        // Deleting a recording that is not there does nothing.
        new File(getRecordFilePath(key)).delete();
    }

    public void setPlayListener(PlayListener listener) {
        this.playListener = listener;
    }

    public void play(final String path) {
        stopPlay();
        final PlayListener listener = playListener;
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    if (listener != null) {
                        listener.onPlayStart();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The finished player is released before the listener hears of it, so the
                    // listener may start another playback at once.
                    stopPlay();
                    if (listener != null) {
                        listener.onPlayComplete();
                    }
                }
            });
            // Playback starts in onPrepared, once preparation finishes without blocking the
            // caller.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A bad path or player state releases the player and reports the path, not the key, to
            // onPlayError.
            stopPlay();
            if (listener != null) {
                listener.onPlayError(path);
            }
        }
    }

    public void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
