package o;

import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.CategoryRequestData;
import com.quavivik.ralnotor.discover.core.trend.data.apimodel.model.RankListResult;
import com.quavivik.ralnotor.discover.core.weike.data.model.CategoryResult;
import com.quavivik.ralnotor.discover.core.weike.data.model.WeikeListResult;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.module.discover.remote.ContentGiftVO;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import shared.ApiCallback;

/**
 * The discover screens' calls to the app's server.
 */
public interface DiscoverApi {

    RankList rankList = new RankList();

    @GET("discover/categories")
    Observable<CategoryRequestData> getCategories();

    @GET("discover/weike/categories")
    Observable<CategoryResult> getWeikeCategories();

    /** The weikes of a category (0 for all), in an order. */
    @GET("discover/weike/list")
    Observable<WeikeListResult> getWeikeList(@Query("categoryId") long categoryId, @Query("order") String order);

    /** A page (from 1) of the rank list of a type: "0" free, else purchase. */
    @GET("discover/rank/list")
    Observable<RankListResult> getRankList(@Query("type") String type, @Query("page") int page, @Query("size") int size);

    /** The gifts recommended to the user, for a dialog or list of a request type. */
    @GET("discover/gift/recommend")
    Observable<BaseResponseSingleData<ContentGiftVO>> getContentRecommend(@Query("requestType") int requestType);

    /** Claims a gift (itemId, itemType): receiveResult 1 claimed, -1 none left. */
    @POST("discover/gift/receive")
    Observable<BaseResponseSingleData<Map<String, Integer>>> receiveGift(@Body Map<String, Object> body);

    /** Asks to be reminded of a gift (itemId, itemType). */
    @POST("discover/gift/remind")
    Observable<BaseResponseSingleData<ContentGiftVO.RemindResult>> remindGift(@Body Map<String, Object> body);

    final class RankList {
        static final int PAGE_SIZE = 20;

        public void getRankList(String type, int page, RankResultCallback callback) {
            ApiCallback.call(ApiFactory.create(DiscoverApi.class).getRankList(type, page, PAGE_SIZE), callback);
        }
    }
}
