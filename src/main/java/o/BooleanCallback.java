package o;

/**
 * A yes or no handed back later.
 */
public interface BooleanCallback {
    void onResult(boolean success);
}
