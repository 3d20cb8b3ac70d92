package o;

/**
 * The chat's events for the live room.
 */
public interface ChatListener {
    void onInputShown();

    void onInputHidden();

    void onInputCleared();

    void onBoardToggled(boolean show);

    void onTextSubmit(String text);

    void onBackPressed();

    void onPreviewRestart();
}
