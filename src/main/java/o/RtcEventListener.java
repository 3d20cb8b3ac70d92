package o;

/**
 * The RTC engine's video events the views hear: the first frame drawn into a view (or for a user).
 */
public interface RtcEventListener {
    void onFirstRemoteVideoFrame(Object id);

    void onFirstLocalVideoFrame(Object id);
}
