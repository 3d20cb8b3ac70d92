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
}
