/*
 * Pins or unpins a comment on the server. Both public methods build the same request through top
 * and differ only in the flag they pass. The caller's RequestCallback receives the result
 * unchanged.
 */
package common;

import com.quavivik.ralnotor.comment.remote.model.BooleanResult;

import java.util.HashMap;
import java.util.Map;

import o.ApiFactory;
import o.CommentApi;
import o.ResponseCallback;

/**
 * Comment requests with a plain callback: pinning a comment of an article to its top.
 */
public final class CommentRequest {
    private CommentRequest() {
    }

    public static void topComment(String businessType, long objectId, long commentId, RequestCallback callback) {
        top(objectId, commentId, true, callback);
    }

    public static void cancelTopComment(String businessType, long objectId, long commentId, RequestCallback callback) {
        top(objectId, commentId, false, callback);
    }

    /**
     * Puts objectId, commentId and the flag (true pins, false unpins) into the body map, sends it
     * through CommentApi.top, and forwards both outcomes.
     */
    private static void top(long objectId, long commentId, boolean top, final RequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("objectId", objectId);
        params.put("commentId", commentId);
        params.put("top", top);
        ResponseCallback.call(ApiFactory.create(CommentApi.class).top(params), new ResponseCallback<BooleanResult>() {
            @Override
            public void onSuccess(BooleanResult result) {
                callback.onSuccess(result);
            }

            @Override
            public boolean onFailure(int errorCode, String errorMessage) {
                // The caller's boolean goes back to ResponseCallback as it is, so ResponseCallback
                // decides what it means.
                return callback.onFailure(errorCode, errorMessage);
            }
        });
    }
}
