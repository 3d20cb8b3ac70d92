package o;

/**
 * The answer to whether the user's rating of a content is known.
 */
public interface RatingCheckCallback {
    void onChecked(boolean isRateInfoCached);
}
