package o;

import com.quavivik.ralnotor.account.optional.OptionalInfo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The school entrance's calls: the school an authorization code belongs to, and entering it.
 */
public interface AuthApi {
    @GET("auth/query")
    Observable<BaseResponseSingleData<OptionalInfo>> queryAuth(@Query("authCode") String authCode);

    /** Enters the school with authCode and realName. */
    @FormUrlEncoded
    @POST("auth/submit")
    Observable<BaseResponseSingleData<OptionalInfo>> submitInfo(@FieldMap Map<String, String> params);
}
