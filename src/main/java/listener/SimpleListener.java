package listener;

/**
 * Hears that the user's organization changed.
 */
public interface SimpleListener {
    void onSimple();
}
