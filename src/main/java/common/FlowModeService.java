package common;

/**
 * Whether the float window may show.
 */
public interface FlowModeService {
    /** Whether a left live goes on in the float window. */
    boolean isFlowEnabled();
}
