package common;

/**
 * Told of a group's float window.
 */
public interface GroupFlowListener {
}
