package o;

/**
 * Prepares the float window of a live.
 */
public final class FlowProxy {
    /** A new float window replaces any other. */
    public void prepare() {
        FlowManager.INSTANCE.destroyFlow();
    }
}
