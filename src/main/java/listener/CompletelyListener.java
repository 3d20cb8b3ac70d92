package listener;

/**
 * Hears how the account flow ended: the user went back, or entered the app.
 */
public interface CompletelyListener {
    void onBack();

    void onEnter();
}
