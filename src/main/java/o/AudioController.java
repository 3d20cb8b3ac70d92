package o;

/**
 * Mutes and unmutes the live room's sound.
 */
public final class AudioController {
    private static final AudioController INSTANCE = new AudioController();

    public static AudioController getInstance() {
        return INSTANCE;
    }

    private boolean mute;

    /** Mutes the live's sound (the media service plays nothing while muted). */
    public void setMute(boolean mute) {
        this.mute = mute;
        ProxyFactory.getInstance().getMediaService().setMuted(mute);
    }
}
