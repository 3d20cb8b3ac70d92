/*
 * Callbacks the live room's tools use to report mode, view, stream and orientation changes,
 * refresh the live state, hide panels and check full-screen content.
 */
package o;

/**
 * Tool events of the live room.
 */
public interface ToolListener {
    void onLiveModeChanged(int liveMode);

    void onViewModeSelected(int mode);

    void onRefreshLiveState();

    void hideInputPanels();

    void onStreamSelected(int streamId);

    void dismissControl();

    boolean isFullScreenContentVisible();

    void onOrientationChanged(int orientation);
}
