package o;

import android.app.Activity;
import android.content.Context;

import com.quavivik.ralnotor.model.business.RatingVo;
import com.quavivik.ralnotor.model.business.UserRatingInfo;

import common.RatingUpdateListener;

/**
 * Rating courses: whether the user rated one, the prompt's timing, and the rating dialog. Offered
 * through ServiceLocator2 by the evaluate module.
 */
public interface RatingService {
    void checkRating(int type, String contentId, RatingCheckCallback callback);

    void openRatingPage(Context context, UserRatingInfo ratingInfo);

    PlaybackRecord getPlaybackRecord(Context context);

    void showRatingDialog(Activity activity, int type, String contentId, RatingVo ratingVo, int source);

    /** A business's ratings were loaded (again) and show. */
    void refresh(long businessId);

    /** The listener of a business's rating state (one per business). */
    void register(long businessId, RatingUpdateListener listener);

    void unregister(long businessId);
}
