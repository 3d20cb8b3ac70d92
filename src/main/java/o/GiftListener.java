package o;

/**
 * The gift panel's events for the live room.
 */
public interface GiftListener {
    void onFlagChanged(boolean rotating);
}
