package common;

/**
 * The live room's views as its helpers call them.
 */
public interface LiveViewCallback {
    void onFullscreenChanged(int orientation, boolean fromUser);

    void setRoomInfoVisible(boolean visible);
}
