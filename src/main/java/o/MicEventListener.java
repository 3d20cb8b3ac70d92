package o;

/**
 * Mic events of the live room.
 */
public interface MicEventListener {
    void onMicStateChanged(MicStateVo micUserVo);
}
