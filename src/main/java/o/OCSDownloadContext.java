/*
 * Holds one process-wide flag for offline playback. The field is volatile, so a write on one
 * thread is seen by reads on other threads without locking.
 */
package o;

/**
 * Whether a download is being played offline now.
 */
public final class OCSDownloadContext {
    private static final OCSDownloadContext INSTANCE = new OCSDownloadContext();
    private volatile boolean playing;

    public static OCSDownloadContext getInstance() {
        return INSTANCE;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
