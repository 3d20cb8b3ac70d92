package o;

import com.quavivik.ralnotor.business.group.object.GroupBaseInfo;
import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.comment.remote.model.CommentEditResult;
import com.quavivik.ralnotor.comment.remote.model.LongResult;
import com.quavivik.ralnotor.comment.remote.model.ReplyInfoListResult;
import com.quavivik.ralnotor.comment.remote.model.vo.AttachmentFileInfoVo;
import com.quavivik.ralnotor.group.space.remote.model.ArticleBaseResult;
import com.quavivik.ralnotor.group.space.remote.model.ArticleGroupResult;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The comment service's calls on the server: the attachments of a thread or its comments; an
 * article, its groups and a comment with its replies, likes, pins and reports.
 */
public interface CommentApi {
    /** The files' address, name and size by "objectId", "commentId" (optional) and "fileIds". */
    @POST("comment/{businessType}/attachments")
    Observable<BaseResponseSingleData<AttachmentFileInfoVo>> getAttachmentFiles(@Path("businessType") String businessType,
                                                                                @Body Map<String, Object> params);

    @GET("space/article")
    Observable<ArticleBaseResult> getArticle(@Query("id") long id);

    @GET("space/article/groups")
    Observable<ArticleGroupResult> getArticleGroups(@Query("id") long id);

    /** Whether the signed-in user may reply to the article (a member of its group). */
    @GET("space/article/can_reply")
    Observable<BooleanResult> canReply(@Query("id") long id);

    @GET("space/group_info")
    Observable<BaseResponseSingleData<GroupBaseInfo>> getGroupInfo(@Query("groupId") long groupId);

    @GET("space/user_head")
    Observable<BaseResponseSingleData<UserHeadInfoVo>> getUserHead(@Query("userId") long userId);

    @GET("comment/detail")
    Observable<CommentEditResult> getComment(@Query("commentId") long commentId, @Query("threadId") long threadId);

    /** A page of a comment's replies after the timeline cursor (0 the first page). */
    @GET("comment/replies")
    Observable<ReplyInfoListResult> getReplies(@Query("commentId") long commentId, @Query("desc") boolean desc,
                                               @Query("limit") int limit, @Query("timeline") long timeline);

    @GET("comment/like_status")
    Observable<BooleanResult> getLikeStatus(@Query("objectId") long objectId, @Query("type") long type);

    /** "objectId", "type" (2 a comment), "like". */
    @POST("comment/like")
    Observable<BooleanResult> like(@Body Map<String, Object> params);

    /** "commentId", "objectId", "content", "parentId" (0 the comment itself), "structContent" (its media's brief), "businessType", "resourceType". */
    @POST("comment/reply")
    Observable<LongResult> reply(@Body Map<String, Object> params);

    @POST("comment/reply/delete")
    Observable<BooleanResult> deleteReply(@Body Map<String, Object> params);

    @POST("comment/delete")
    Observable<BooleanResult> deleteComment(@Body Map<String, Object> params);

    /** "objectId", "commentId", "top". */
    @POST("comment/top")
    Observable<BooleanResult> top(@Body Map<String, Object> params);

    @POST("comment/report")
    Observable<BooleanResult> report(@Body Map<String, Object> params);

    /** An article's comments, oldest first. */
    @GET("comment/list")
    Observable<BaseResponseSingleData<java.util.List<com.quavivik.ralnotor.comment.remote.model.vo.CommentEditVO>>> getComments(
            @Query("threadId") long threadId);

    /** A new comment: "objectId" (the thread), "content", "simpleContent", "type", "viewStatus". */
    @POST("comment/{businessType}/add")
    Observable<LongResult> addComment(@Path("businessType") String businessType, @Body Map<String, Object> params);

    /** A comment's new content: "commentId" with the fields of addComment. */
    @POST("comment/{businessType}/edit")
    Observable<CommentEditResult> editComment(@Path("businessType") String businessType, @Body Map<String, Object> params);

    /** Deletes the files ("fileIds") of a comment ("objectId", "commentId"). */
    @POST("comment/{businessType}/attachments/delete")
    Observable<BaseResponseSingleData<BooleanResult.Flag>> deleteAttachment(@Path("businessType") String businessType,
                                                                            @Body Map<String, Object> params);

    default Observable<BaseResponseSingleData<AttachmentFileInfoVo>> queryAttachmentFiles(String businessType, Map<String, Object> params) {
        return getAttachmentFiles(businessType, params);
    }

    /**
     * A page of an article's comments (an assignment's submissions), pinned first, each with its
     * first replyLimit replies; the user's own is left out unless includeSelf.
     */
    @GET("comment/{businessType}/page")
    Observable<com.quavivik.ralnotor.comment.remote.model.CommentReplyResult> getCommentPage(
            @Path("businessType") String businessType, @Query("replyLimit") long replyLimit, @Query("includeSelf") boolean includeSelf,
            @Query("limit") long limit, @Query("objectId") long objectId, @Query("offset") long offset, @Query("orderBy") int orderBy,
            @Query("withReplies") boolean withReplies);

    /** A page of an assignment's completed submissions (their authors), as the orders and evaluation filter ask. */
    @GET("comment/{businessType}/assignments")
    Observable<com.quavivik.ralnotor.comment.remote.model.AssignmentListResult> getAssignmentList(
            @Path("businessType") String businessType, @Query("limit") long limit, @Query("objectId") long objectId,
            @Query("offset") long offset, @Query("includeSelf") boolean includeSelf, @Query("orderBy") int orderBy,
            @Query("evaluate") int evaluate, @Query("paged") boolean paged);

    /** The signed-in user's own comment on the article with its first replyLimit replies; an empty one (id 0) when none. */
    @GET("comment/{businessType}/self")
    Observable<BaseResponseSingleData<com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyItemVO>> getSelfComment(
            @Path("businessType") int businessType, @Query("objectId") long objectId, @Query("replyLimit") long replyLimit);
}
