/*
 * Asks LiveRoomApi for the rating tags and hands the outcome to the callback through
 * ServiceCalls.run.
 */
package o;

import com.quavivik.ralnotor.model.business.RatingTagVo;

/**
 * The rating's tags.
 */
public final class RatingTagService {
    public void getRatingTags(ResultCallback<RatingTagVo> callback) {
        ServiceCalls.run(LiveRoomApi.create().getRatingTags(), callback);
    }
}
