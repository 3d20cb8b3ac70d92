package o;

/**
 * Told of the speaker's volume.
 */
public interface SpeakerCallback {
}
