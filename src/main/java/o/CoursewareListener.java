package o;

/**
 * The courseware's events for the live room.
 */
public interface CoursewareListener {
    void setAutoPlay(boolean autoPlay);

    void onPlayerClosed();

    void onRequestStop();

    boolean isActiveWareReady();
}
