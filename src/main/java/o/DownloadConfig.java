package o;

/**
 * The download engine's network mode: 1 downloads on any network, 10 only over Wi-Fi.
 */
public final class DownloadConfig {
    private static final DownloadConfig INSTANCE = new DownloadConfig();

    private volatile int mode = 10;

    public static DownloadConfig getInstance() {
        return INSTANCE;
    }

    public void applyMode(int mode) {
        this.mode = mode;
    }
}
