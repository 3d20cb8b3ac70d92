package o;

/**
 * An RtcEventListener that ignores every event; listeners override the ones they need.
 */
public class VideoEventAdapter implements RtcEventListener {
    @Override
    public void onFirstRemoteVideoFrame(Object id) {
    }

    @Override
    public void onFirstLocalVideoFrame(Object id) {
    }
}
