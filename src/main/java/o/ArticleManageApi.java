package o;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.http.model.BooleanResponseData;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Its creator's management of a thread on the server: taking a published assignment back.
 */
public interface ArticleManageApi {
    @POST("space/article/cancel_publish")
    Observable<BaseResponseSingleData<BooleanResponseData>> cancelPublish(@Query("businessType") int businessType, @Query("id") long id,
                                                                          @Body Map<String, Object> params);
}
