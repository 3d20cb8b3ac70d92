/*
 * Like and unlike both post one parameter map to CommentApi.like, differing only in the like flag.
 */
package o;

import com.quavivik.ralnotor.comment.remote.model.BooleanResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Liking an article's comment and taking the like back (CommentApi.like; type 2 a comment).
 */
public final class LikeApi {
    private LikeApi() {
    }

    public static void like(String businessType, long commentId, long objectId, long type, ResponseCallback<BooleanResult> callback) {
        send(commentId, type, true, callback);
    }

    public static void unlike(String businessType, long commentId, long objectId, long type, ResponseCallback<BooleanResult> callback) {
        send(commentId, type, false, callback);
    }

    /**
     * Puts the comment id under objectId, with type and like, then hands the call and callback to
     * ResponseCallback.call. Example: unlike(..., 42, ..., 2, cb) posts {objectId=42, type=2,
     * like=false}.
     */
    private static void send(long commentId, long type, boolean like, ResponseCallback<BooleanResult> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("objectId", commentId);
        params.put("type", type);
        params.put("like", like);
        ResponseCallback.call(ApiFactory.create(CommentApi.class).like(params), callback);
    }
}
