package o;

import com.quavivik.ralnotor.comment.remote.model.LongResult;
import com.quavivik.ralnotor.group.space.remote.model.ArticleEditResult;

import java.util.Map;

/**
 * The post editor's calls (ArticleService): a post (editMode 1) or an app assignment (2) with its
 * title, HTML, the part shown after replying, the reply and view ranges, the brief, and whether it
 * is also sent to the group's chat.
 */
public final class TopicApi {
    private TopicApi() {
    }

    public static void createTopic(long businessId, String businessType, String title, String content, String partContent,
                                   int replyStatus, String simpleContent, int editMode, String hasSimpleContent, int viewStatus,
                                   boolean isSync, ResponseCallback<LongResult> callback) {
        Map<String, Object> params = ArticleApi.params(businessType, title, content, partContent, replyStatus, viewStatus,
                simpleContent, editMode, hasSimpleContent);
        params.put("groupId", businessId);
        params.put("isSync", isSync);
        params.put("publishStatus", 1);
        ResponseCallback.call(ArticleApi.service().create(params), callback);
    }

    public static void editTopic(long topicId, String businessType, String title, String content, String partContent,
                                 int replyStatus, int viewStatus, String simpleContent, int editMode, String hasSimpleContent,
                                 ResponseCallback<ArticleEditResult> callback) {
        Map<String, Object> params = ArticleApi.params(businessType, title, content, partContent, replyStatus, viewStatus,
                simpleContent, editMode, hasSimpleContent);
        params.put("id", topicId);
        ResponseCallback.call(ArticleApi.service().edit(params), callback);
    }

    public static void getArticleEditData(String businessType, long topicId, ResponseCallback<ArticleEditResult> callback) {
        ResponseCallback.call(ArticleApi.service().getEditData(businessType, topicId), callback);
    }
}
