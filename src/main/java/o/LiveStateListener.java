package o;

import android.app.Activity;

/**
 * The live room as others see it: whether a live is active and when its screen ends.
 */
public interface LiveStateListener {
    void onReload();

    /** Whether a live is active while the room's screen starts (a registered listener answers). */
    default boolean isActive() {
        return false;
    }

    /** The room's screen ended. */
    default void onDestroyed(Activity activity) {
    }
}
