package common;

/**
 * The live room's delegate.
 */
public interface GroupLiveDelegate {
}
