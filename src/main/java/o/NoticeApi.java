package o;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.api.im.notice.model.NoticeVO;
import io.reactivex.Observable;
import java.util.Map;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The notice server's calls.
 */
public interface NoticeApi {
    /** The group's latest notice for the user ("groupId", "isNew"). */
    @GET("group/notice/latest")
    Observable<BaseResponseSingleData<NoticeVO>> queryNotice(@QueryMap Map<String, Object> params);


}
