package o;

import com.quavivik.ralnotor.comment.remote.model.ArticleShareResult;
import com.quavivik.ralnotor.comment.remote.model.GroupProgramListResult;
import com.quavivik.ralnotor.comment.remote.model.LongResult;
import com.quavivik.ralnotor.group.space.remote.model.ArticleEditResult;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The group space's posts and assignments (threads) on the server: a group's list, creating and
 * editing one, one as it is edited, its share data, and a group's programs an assignment may relate to.
 */
public interface ArticleService {
    /** A group's posts and assignments, newest first, a page at a time. */
    @GET("space/articles")
    Observable<com.quavivik.ralnotor.http.model.BaseResponseSingleData<com.quavivik.ralnotor.http.model.BaseItems<
            com.quavivik.ralnotor.group.space.remote.model.vo.ArticleBaseVO>>> getArticles(@Query("groupId") long groupId,
                                                                                            @Query("limit") int limit, @Query("offset") int offset);

    @POST("space/article/create")
    Observable<LongResult> create(@Body Map<String, Object> params);

    @POST("space/article/edit")
    Observable<ArticleEditResult> edit(@Body Map<String, Object> params);

    @GET("space/article/edit_data")
    Observable<ArticleEditResult> getEditData(@Query("businessType") String businessType, @Query("id") long id);

    @GET("space/article/share")
    Observable<ArticleShareResult> share(@Query("businessType") String businessType, @Query("id") long id);

    @GET("space/programs")
    Observable<GroupProgramListResult> getPrograms(@Query("businessType") String businessType, @Query("groupId") String groupId,
                                                   @Query("limit") int limit, @Query("offset") int offset);

    /** The user's assignments to give a group again (the assignment library), those whose title holds the keyword. */
    @GET("space/library")
    Observable<com.quavivik.ralnotor.http.model.BaseResponseSingleData<com.quavivik.ralnotor.http.model.BaseItems<
            com.quavivik.ralnotor.group.space.remote.model.vo.ArticleBaseVO>>> getLibrary(@Query("keyword") String keyword,
                                                                                           @Query("limit") int limit, @Query("offset") int offset);

    /** The groups the user manages, each with its assignments. */
    @GET("space/assignment/groups")
    Observable<com.quavivik.ralnotor.http.model.BaseResponseSingleData<java.util.List<
            com.quavivik.ralnotor.group.space.remote.model.vo.StuGroupAssignmentItemVO>>> getAssignmentGroups();

    /** Takes an assignment out of a group. */
    @POST("space/assignment/delete")
    Observable<com.quavivik.ralnotor.http.model.BaseResponseSingleData<com.quavivik.ralnotor.http.model.BooleanResponseData>> deleteAssignment(
            @Query("groupId") long groupId, @Query("threadId") long threadId);

    /** Whether the thread is there to read (published, not deleted). */
    @GET("space/article/status")
    Observable<com.quavivik.ralnotor.comment.remote.model.BooleanResult> getStatus(@Query("businessType") String businessType,
                                                                                 @Query("id") long id);
}
