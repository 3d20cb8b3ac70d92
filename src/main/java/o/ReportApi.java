package o;

import com.quavivik.ralnotor.comment.remote.model.BooleanResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a thread, comment or reply to the server (the comment service's report call): what is
 * reported (objectId, its type and the target's id), the reason chosen and an excerpt of it.
 */
public final class ReportApi {
    private ReportApi() {
    }

    public static void report(String simpleContent, int objectType, long targetId, long objectId, String reason, long reasonType,
                              int reasonTargetType, int type, String content, ApiCallback<BooleanResult> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("simpleContent", simpleContent);
        params.put("objectType", objectType);
        params.put("targetId", targetId);
        params.put("objectId", objectId);
        params.put("reason", reason);
        params.put("reasonType", reasonType);
        params.put("reasonTargetType", reasonTargetType);
        params.put("type", type);
        params.put("content", content);
        ResponseCallback.call(ApiFactory.create(CommentApi.class).report(params), callback);
    }
}
