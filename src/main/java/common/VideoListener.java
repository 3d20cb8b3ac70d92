package common;

/**
 * Hears a video proxy's player (what its PlayerCore tells).
 */
public interface VideoListener extends PlayerCallback {
}
