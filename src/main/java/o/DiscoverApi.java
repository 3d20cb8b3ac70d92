package o;

import com.quavivik.ralnotor.bridge.service.wx.model.WXBindConfigModel;
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.CategoryRequestData;
import com.quavivik.ralnotor.discover.core.trend.data.apimodel.model.RankListResult;
import com.quavivik.ralnotor.discover.core.trend.data.apimodel.model.TopNavVO;
import com.quavivik.ralnotor.discover.core.weike.data.model.CategoryResult;
import com.quavivik.ralnotor.discover.core.weike.data.model.WeikeListResult;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.module.discover.remote.ContentGiftVO;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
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

    /** The discover home's channels. */
    @GET("discover/channels")
    Observable<BaseResponseSingleData<TopNavVO>> getChannels();

    /** The recommend page's first page (data.items, the cards; data.floorIds, the floors after them) for the liked tags ("3,7"). */
    @GET("discover/recommend")
    Observable<ResponseBody> getRecommend(@Query("page") int page, @Query("likeTagIds") String likeTagIds);

    /** A floor of the recommend page (data, a card). */
    @GET("discover/recommend/floor")
    Observable<ResponseBody> getRecommendFloor(@Query("floorId") String floorId);

    /** A channel's floors: the first ones, or those of the ids given (data.cards, floorIndexList, nextFloorIds, channelBasicInfo). */
    @GET("discover/channel/floors")
    Observable<ResponseBody> getChannelFloors(@Query("channelId") String channelId, @Query("nextFloorIds") String nextFloorIds);

    /** A page of a channel's content list from a cursor, "0" for the first (data.items, timeline, hasMore). */
    @GET("discover/channel/content")
    Observable<ResponseBody> getChannelContent(@Query("channelId") String channelId, @Query("timeline") String timeline);

    /** A page (from 1) of an office channel's tab (type "0" hot, "1" newest): data.topCards, cards, isMorePage. */
    @GET("discover/channel/office")
    Observable<ResponseBody> getOfficeContent(@Query("channelId") String channelId, @Query("contentType") String contentType,
                                              @Query("type") String type, @Query("page") int page, @Query("lastId") String lastId);

    /** 20 entries of a floor's list from an offset (data.cards, nextPage, rightImage). */
    @GET("discover/floor/list")
    Observable<ResponseBody> getFloorList(@Query("floorType") String floorType, @Query("floorId") String floorId, @Query("offset") int offset,
                                          @Query("rankType") String rankType, @Query("ruleType") String ruleType);

    /** Reserves a coming live for the user (contentId). */
    @POST("discover/content/reserve")
    Observable<BaseResponseSingleData<Object>> reserve(@Body Map<String, Object> body);

    /** Where a WeChat subscription of a scene leads. */
    @GET("wx/bind/config")
    Observable<BaseResponseSingleData<WXBindConfigModel>> getWxBindConfig(@Query("scene") int scene);

    final class RankList {
        static final int PAGE_SIZE = 20;

        public void getRankList(String type, int page, RankResultCallback callback) {
            ApiCallback.call(ApiFactory.create(DiscoverApi.class).getRankList(type, page, PAGE_SIZE), callback);
        }
    }
}
