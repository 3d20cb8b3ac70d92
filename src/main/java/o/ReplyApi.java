package o;

import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.comment.remote.model.LongResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Replying to an article's comment (CommentApi): whether the user may (a member of the article's
 * group), and the reply, to the comment itself or to its reply parentId (0 none), with its media's
 * brief JSON (resource) and the kinds of its business and article (resourceType).
 */
public final class ReplyApi {
    private ReplyApi() {
    }

    public static void checkReplyPermission(String businessType, long commentId, long objectId, long articleId,
                                            ResponseCallback<BooleanResult> callback) {
        ResponseCallback.call(ApiFactory.create(CommentApi.class).canReply(objectId), callback);
    }

    public static void reply(String businessType, long commentId, long objectId, String content, long parentId, int resourceType,
                             String resource, ResponseCallback<LongResult> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        params.put("objectId", objectId);
        params.put("content", content);
        params.put("parentId", parentId);
        params.put("structContent", resource);
        params.put("businessType", businessType);
        params.put("resourceType", resourceType);
        ResponseCallback.call(ApiFactory.create(CommentApi.class).reply(params), callback);
    }
}
