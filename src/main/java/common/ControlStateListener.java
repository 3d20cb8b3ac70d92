package common;

/**
 * The control panel's state.
 */
public interface ControlStateListener {
    void onFullScreenChanged(boolean isFullScreen);

    void onShow();

    void onHide();
}
