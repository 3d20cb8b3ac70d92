package o;

import com.quavivik.ralnotor.api.im.notice.model.NoticeVO;
import com.quavivik.ralnotor.http.model.BaseItems;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.http.model.BooleanResponseData;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The notice server: a group's latest notice ("groupId"; "isNew" 1 asks for it even if the user saw
 * it), a group's notices a page at a time, a notice, the user's having read it, and publishing,
 * editing and deleting one.
 */
public interface NoticeApi {
    /** As the live room asks for it. */
    @GET("group/notice/latest")
    Observable<BaseResponseSingleData<NoticeVO>> queryNotice(@QueryMap Map<String, Object> params);

    /** The same call, as the group content page asks for it. */
    @GET("group/notice/latest")
    Observable<BaseResponseSingleData<NoticeVO>> getLatestNotice(@QueryMap Map<String, Object> params);

    @GET("im/notice/list")
    Observable<BaseResponseSingleData<BaseItems<NoticeVO>>> getNoticeList(@Query("groupId") long groupId,
                                                                           @Query("limit") int limit, @Query("offset") int offset);

    @GET("im/notice/detail")
    Observable<BaseResponseSingleData<NoticeVO>> getNoticeDetail(@Query("noticeId") long noticeId);

    @POST("im/notice/read")
    Observable<BaseResponseSingleData<BooleanResponseData>> reportNotice(@Body Map<String, Object> params);

    @POST("im/notice/delete")
    Observable<BaseResponseSingleData<BooleanResponseData>> deleteNotice(@Body Map<String, Object> params);

    /** Publishes ("noticeId" 0) or edits a notice: groupId, noticeId, noticeType, title, content, the redirect fields. */
    @POST("im/notice/save")
    Observable<BaseResponseSingleData<NoticeVO>> saveNotice(@Body Map<String, Object> params);
}
