package o;

/**
 * Asked to keep the newest message in view when the input takes focus.
 */
public interface ScrollBottomListener {
    void onScrollBottom();
}
