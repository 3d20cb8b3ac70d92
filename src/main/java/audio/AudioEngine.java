package audio;

import android.content.Context;

import com.quavivik.ralnotor.audio.AudioComponent;
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineType;

/**
 * The app's audio engine: hands out the one AudioComponent that plays or records, and stops or
 * releases it when its owner leaves.
 */
public interface AudioEngine {
    void init(Context context);

    /**
     * Returns the component for the given owner and use. A component held by another owner or
     * used for the other type is stopped first.
     */
    AudioComponent createAudioEngine(Context context, AudioEngineType type);

    void releaseAudioEngine(Context releaseByContext, String reason);

    void stopAudio(Context releaseByContext, String reason);

    AudioEngineType getCurrentAudioType();

    /**
     * Releases the engine if the component's source is the given local path or remote URL.
     */
    void deleteAudioPlayer(Context deleteByContext, String url);

    void terminateAudio();
}
