package audio;

import android.content.Context;

import com.quavivik.ralnotor.audiocomponent.core.AudioEngineType;

/**
 * Told when the audio engine is released, before its component is reset.
 */
public interface AudioEngineReleaseCallback {
    void onRelease(Context releaseByContext, AudioEngineType type, String reason);
}
