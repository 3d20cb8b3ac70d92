package o;

import com.quavivik.ralnotor.model.business.RatingTagInfo;

import java.util.List;

/**
 * The rating tags the server offers, loaded once and shared by the course pages.
 */
public final class EvaluateStatusManager {
    private static final EvaluateStatusManager INSTANCE = new EvaluateStatusManager();
    private List<RatingTagInfo> ratingTags;

    public static EvaluateStatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<RatingTagInfo> getRatingTags() {
        return ratingTags;
    }

    public synchronized void setRatingTags(List<RatingTagInfo> tags) {
        this.ratingTags = tags;
    }
}
