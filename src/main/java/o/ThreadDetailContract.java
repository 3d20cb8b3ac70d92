package o;

/**
 * A screen that shows data a web page's script hands over (through DataObserverHub).
 */
public interface ThreadDetailContract {
    /** The page's reward image changed. */
    default void onRewardDataChanged(RewardChangeModel changeModel) {
    }

    /** An event of a key the screen listens for (EventDispatchService). */
    default void onEvent(DispatchEvent message) {
    }
}
