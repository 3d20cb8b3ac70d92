/*
 * Builds the request bodies for creating and editing an assignment and hands each ArticleService
 * call to ResponseCallback.call with the caller's callback. params fills the nine fields that
 * create and edit share, and each of them then adds its own fields before sending. The share call
 * and the status check send only query parameters.
 */
package o;

import com.quavivik.ralnotor.comment.remote.model.ArticleShareResult;
import com.quavivik.ralnotor.comment.remote.model.LongResult;
import com.quavivik.ralnotor.group.space.remote.model.ArticleEditResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Publishing an assignment (ArticleService): with the program it relates to (sourceType 2 a
 * program, 1 the group), programFlag 0 when that program is coming or live, and its share data.
 */
public final class ArticleApi {
    private ArticleApi() {
    }

    /**
     * Each call asks ApiFactory.create for the service, so every request gets whatever instance
     * ApiFactory returns.
     */
    public static ArticleService service() {
        return ApiFactory.create(ArticleService.class);
    }

    /**
     * Puts the shared fields into a new HashMap, so the caller can add more keys; null strings are
     * stored as they are.
     */
    static Map<String, Object> params(String businessType, String title, String content, String partContent, int replyStatus,
                                      int viewStatus, String simpleContent, int type, String viewNeedReply) {
        Map<String, Object> params = new HashMap<>();
        params.put("businessType", businessType);
        params.put("title", title);
        params.put("content", content);
        params.put("partContent", partContent);
        params.put("replyStatus", replyStatus);
        params.put("viewStatus", viewStatus);
        params.put("simpleContent", simpleContent);
        params.put("type", type);
        params.put("viewNeedReply", viewNeedReply);
        return params;
    }

    public static void createArticle(long businessId, String businessType, String title, String content, String partContent,
                                     int programFlag, int replyStatus, String simpleContent, long sourceId, int sourceType, int type,
                                     String viewNeedReply, int viewStatus, boolean isSync, ResponseCallback<LongResult> callback) {
        Map<String, Object> params = params(businessType, title, content, partContent, replyStatus, viewStatus, simpleContent, type, viewNeedReply);
        // The group is sent as groupId, taken from businessId.
        params.put("groupId", businessId);
        params.put("programFlag", programFlag);
        params.put("sourceId", sourceId);
        params.put("sourceType", sourceType);
        params.put("isSync", isSync);
        // publishStatus follows programFlag: 0 gives 0, and any other value, such as 1, gives 1.
        params.put("publishStatus", programFlag == 0 ? 0 : 1);
        ResponseCallback.call(service().create(params), callback);
    }

    public static void editArticle(long topicId, String businessType, String title, String content, String partContent,
                                   int replyStatus, int viewStatus, String simpleContent, int type, String viewNeedReply,
                                   int programFlag, long sourceId, int sourceType, ResponseCallback<ArticleEditResult> callback) {
        Map<String, Object> params = params(businessType, title, content, partContent, replyStatus, viewStatus, simpleContent, type, viewNeedReply);
        // An edit names the thread by id and sends no groupId, isSync or publishStatus.
        params.put("id", topicId);
        params.put("programFlag", programFlag);
        params.put("sourceId", sourceId);
        params.put("sourceType", sourceType);
        ResponseCallback.call(service().edit(params), callback);
    }

    public static void shareArticle(String businessType, long articleId, ResponseCallback<ArticleShareResult> callback) {
        ResponseCallback.call(service().share(businessType, articleId), callback);
    }

    public static void checkArticleStatus(String businessType, long articleId,
                                          ResponseCallback<com.quavivik.ralnotor.comment.remote.model.BooleanResult> callback) {
        // Asks whether the thread can be read; the answer reaches the callback as a BooleanResult.
        ResponseCallback.call(service().getStatus(businessType, articleId), callback);
    }
}
