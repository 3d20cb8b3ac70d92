package o;

/**
 * A live's callbacks: its state changing, and the taps on its float window (back into the live,
 * or close it).
 */
public interface LiveCallback {
    default void onLiveStateChanged(int state) {
    }

    default void onLiveClick() {
    }

    default void onCloseClick() {
    }
}
