package o;

/**
 * Told when the soft keyboard or the message input's panel opens or closes.
 */
public interface InputPanelStateListener {
    void onKeyboardStateChanged(boolean isShowing);

    void onPanelStateChanged(boolean isShowing);
}
