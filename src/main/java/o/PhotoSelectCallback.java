package o;

/** The photo the user picked (its file path), or why none came. */
public interface PhotoSelectCallback {
    void onSuccess(String path);

    void onFailure(String message);
}
