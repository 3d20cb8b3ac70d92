package o;

/**
 * A fragment that takes the live's parameters.
 */
public interface LiveParamsReceiver {
    void onLiveParams(LiveParams params);
}
