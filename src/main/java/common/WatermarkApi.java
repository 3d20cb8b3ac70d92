/*
 * Calls the watermark endpoint through a Retrofit interface created by ApiFactory, unwraps the
 * response with RequestTransformer.wrap, and delivers the outcome on the main thread. The Callback
 * gets the image URL on success. On failure it gets the server's status for an ApiException, and
 * -1 for any other error.
 */
package common;

import android.content.Context;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import o.ApiFactory;
import o.RequestTransformer;
import o.RxSchedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Asks the server for the copyright watermark image of a lesson.
 */
public final class WatermarkApi {
    private WatermarkApi() {
    }

    public interface Callback {
        void onFailure(int errorCode, String errorMsg);

        void onSuccess(String url);
    }

    interface Api {
        /**
         * Retrofit turns this into a GET request with lessonId as the query parameter.
         */
        @GET("api/courseware/watermark")
        Observable<BaseResponseSingleData<String>> watermark(@Query("lessonId") String lessonId);
    }

    public static void requestWatermarkUrl(Context context, String lessonId, final Callback callback) {
        RequestTransformer.wrap(ApiFactory.create(Api.class).watermark(lessonId))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) {
                        callback.onSuccess(url);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        // For example, a network timeout is not an ApiException, so onFailure gets
                        // -1 and the exception's message.
                        int code = error instanceof RequestTransformer.ApiException ? ((RequestTransformer.ApiException) error).getStatus() : -1;
                        callback.onFailure(code, error.getMessage());
                    }
                });
    }
}
