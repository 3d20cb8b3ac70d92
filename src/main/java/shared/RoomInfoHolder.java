package shared;

/**
 * What the live room tells the bar above it: the room's theme, whether it is hidden, paused or
 * blocked, the mute mark and the counts.
 */
public interface RoomInfoHolder {
    void onThemeChanged(boolean darkMode, boolean visible);

    void onStatusChanged(boolean visible);

    void onHiddenChanged(boolean hidden);

    void onPanelStateChanged(boolean hidden);

    void onSuspendChanged(boolean suspended);

    void onMobileLiveStart(boolean byManual);

    void onBlockedChanged(boolean blocked);

    void onMenuVisibleChanged(boolean visible);

    void onMuteChanged(boolean visible);

    void onTotalUserChanged(long totalUser);

    void onCountChanged(long count);

    void onRefresh();

    void setLiveMode(boolean liveMode, boolean animate);

    void setContainersHidden(boolean hidden);

    /** The live room's names for the bar's changes, each handed to the bar's own. */
    default void setLiveActive(boolean active, boolean animate) {
        setLiveMode(active, animate);
    }

    default void setVisible(boolean visible) {
        onMenuVisibleChanged(visible);
    }

    /** The live's content opened (the bar turns dark) or closed. */
    default void onDrawerStateChanged(boolean open, boolean showBanner) {
        onThemeChanged(open, true);
    }

    /** The group's notices are muted. */
    default void setPreview(boolean muted) {
        onMuteChanged(muted);
    }

    default void setFullScreen(boolean fullScreen) {
        onHiddenChanged(fullScreen);
    }

    /** A widget covers the room. */
    default void setWidgetOpened(boolean opened) {
        onBlockedChanged(opened);
    }

    /** The user started the live from the phone. */
    default void setBroadcasting(boolean broadcasting) {
        if (broadcasting) {
            onMobileLiveStart(true);
        }
    }

    /** The user lectures: the group's join and info entries go. */
    default void setLectureMode(boolean lecture) {
        setContainersHidden(lecture);
    }

    default void setActive(boolean active) {
        onStatusChanged(active);
    }

    default void setInteracting(boolean interacting) {
        onStatusChanged(interacting);
    }

    /** The bar has no panel or media of its own. */
    default void hidePanel() {
    }

    default void setMediaEnabled(boolean enabled) {
    }
}
