/*
 * Static entry points for comment operations on CommentApi: loading a page of comments, loading an
 * assignment list, checking reply permission, pinning or unpinning, and deleting. Each call gets a
 * fresh CommentApi from ApiFactory and hands the request and the caller's callback to
 * ResponseCallback.call. No state is kept.
 */
package o;

import com.quavivik.ralnotor.comment.remote.model.AssignmentListResult;
import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.comment.remote.model.CommentReplyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * An article's comments (CommentApi): a page of them, an assignment's completed list, whether the
 * user may comment, pinning and deleting one.
 */
public final class CommentRequestApi {
    /**
     * The constructor is private, so the class is used only through its static methods.
     */
    private CommentRequestApi() {
    }

    private static CommentApi service() {
        return ApiFactory.create(CommentApi.class);
    }

    /**
     * Every argument goes to getCommentPage unchanged and in the order given. orderBy is a boxed
     * Integer, so it may be null.
     */
    public static void loadComments(String businessType, long replyLimit, boolean includeSelf, long limit, long objectId, long offset,
                                    Integer orderBy, boolean withReplies, ResponseCallback<CommentReplyResult> callback) {
        ResponseCallback.call(service().getCommentPage(businessType, replyLimit, includeSelf, limit, objectId, offset, orderBy, withReplies),
                callback);
    }

    /**
     * includeSelf, orderBy and evaluate are boxed and may be null. Like the rest of the arguments,
     * they pass unchanged to getAssignmentList.
     */
    public static void loadAssignmentList(String businessType, long limit, long objectId, long offset, Boolean includeSelf,
                                          Integer orderBy, Integer evaluate, boolean paged, ResponseCallback<AssignmentListResult> callback) {
        ResponseCallback.call(service().getAssignmentList(businessType, limit, objectId, offset, includeSelf, orderBy, evaluate, paged),
                callback);
    }

    /** Whether the user may comment on the article (a member of its group). */
    public static void checkCommentPermission(String businessType, long objectId, ResponseCallback<BooleanResult> callback) {
        // Only objectId is sent to canReply.
        ResponseCallback.call(service().canReply(objectId), callback);
    }

    public static void setTop(String businessType, long objectId, long commentId, ResponseCallback<BooleanResult> callback) {
        top(objectId, commentId, true, callback);
    }

    public static void cancelTop(String businessType, long objectId, long commentId, ResponseCallback<BooleanResult> callback) {
        top(objectId, commentId, false, callback);
    }

    /**
     * setTop and cancelTop both come here. The body carries objectId, commentId and top, which is
     * true to pin and false to unpin.
     */
    private static void top(long objectId, long commentId, boolean top, ResponseCallback<BooleanResult> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("objectId", objectId);
        params.put("commentId", commentId);
        params.put("top", top);
        ResponseCallback.call(service().top(params), callback);
    }

    /**
     * The comment's id goes under the key "id" here, whereas top sends it as "commentId".
     */
    public static void deleteComment(String businessType, long commentId, long objectId, ResponseCallback<BooleanResult> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", commentId);
        params.put("objectId", objectId);
        ResponseCallback.call(service().deleteComment(params), callback);
    }
}
