package shared;

/**
 * Whether leaving a live goes to the float window.
 */
public interface LiveSwitchConfig {
    /** Whether leaving the live keeps it going (in the float window). */
    boolean isAllowed();
}
