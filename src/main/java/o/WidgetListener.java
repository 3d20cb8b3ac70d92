package o;

/**
 * Widget events of the live room.
 */
public interface WidgetListener {
    void onVideoVisibleChanged(boolean videoVisible);
}
