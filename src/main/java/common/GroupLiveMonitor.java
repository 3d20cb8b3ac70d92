package common;

/**
 * Monitors the live room.
 */
public interface GroupLiveMonitor {
}
