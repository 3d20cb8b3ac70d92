package common;

/**
 * The chat's panel shown or hidden.
 */
public interface ChatPanelListener {
    void onRequestHidePanel();
}
