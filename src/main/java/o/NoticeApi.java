package o;

import com.quavivik.ralnotor.api.im.notice.model.NoticeVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The notice server: a group's latest notice ("groupId"; "isNew" 1 asks for it even if the user saw it).
 */
public interface NoticeApi {
    /** As the live room asks for it. */
    @GET("group/notice/latest")
    Observable<BaseResponseSingleData<NoticeVO>> queryNotice(@QueryMap Map<String, Object> params);

    /** The same call, as the group content page asks for it. */
    @GET("group/notice/latest")
    Observable<BaseResponseSingleData<NoticeVO>> getLatestNotice(@QueryMap Map<String, Object> params);
}
