package o;

/**
 * Hears the user's taps on the courseware's pages (the player then shows its controls).
 */
public interface GestureListener {
    void onSingleTap();
}
