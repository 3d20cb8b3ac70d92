package o;

/**
 * The answer to reserving a forecast course: whether it is reserved now, and how many reserved it.
 */
public interface ReverseCallback {
    void onReverseResult(boolean reserved, int reservedCount);
}
