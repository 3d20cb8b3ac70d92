package o;

import com.quavivik.ralnotor.api.promote.model.PromoteInfoVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The promotion calls: whether the user may promote a content (PromoteContentType) and earns what. */
public interface PromoteApi {
    @GET("promote/user")
    Observable<BaseResponseSingleData<PromoteInfoVo>> getUserPromote(@Query("contentType") int contentType, @Query("contentId") long contentId);
}
