package audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * Requests and abandons audio focus through the system AudioManager, for the whole app.
 */
public final class AudioFocusHelper {
    private static AudioFocusHelper instance;

    private final AudioManager audioManager;

    private AudioFocusHelper(Context context) {
        audioManager = context == null ? null
                : (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * An instance made without a context does nothing; the next call with a context replaces it.
     */
    public static synchronized AudioFocusHelper getInstance(Context context) {
        if (instance == null || instance.audioManager == null && context != null) {
            instance = new AudioFocusHelper(context);
        }
        return instance;
    }

    /**
     * @return true when the focus was granted
     */
    @SuppressWarnings("deprecation")
    public boolean requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener, int streamType, int durationHint) {
        return audioManager != null
                && audioManager.requestAudioFocus(listener, streamType, durationHint) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @SuppressWarnings("deprecation")
    public void abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
        }
    }
}
