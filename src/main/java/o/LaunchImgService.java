/*
 * Retrofit GET to app/launch_image with the seller code and access token as query parameters,
 * answering one LaunchImgVo in the server's response wrapper.
 */
package o;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.model.personal.LaunchImgVo;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The company's launch image, by its seller code.
 */
public interface LaunchImgService {
    @GET("app/launch_image")
    Observable<BaseResponseSingleData<LaunchImgVo>> getLaunchImage(@Query("sellerCode") String sellerCode,
            @Query("accessToken") String accessToken);
}
