package o;

/**
 * Whether a content may be rated.
 */
public final class RatingProxy {
    /** Whether the content may be rated now (the server answers). */
    public void checkRating(String languageCode, boolean refresh, String contentId, ResultCallback<Boolean> callback) {
        ServiceCalls.run(LiveRoomApi.create().isRatingOpen(contentId), callback);
    }
}
