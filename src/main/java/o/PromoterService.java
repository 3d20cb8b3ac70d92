package o;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.model.business.PromoterUserDetail;
import com.quavivik.ralnotor.model.business.PromoterUserLevelVo;
import com.quavivik.ralnotor.model.business.PromotersItemVo;
import com.quavivik.ralnotor.model.business.PromotersListVo;
import com.quavivik.ralnotor.model.business.PromotersPowerListVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The seller's promotion (distribution) on the app's server, for the signed-in user (the token and
 * session the callers pass are the user's, whom the calls name): the products to promote, the
 * promoters of a level and whom a product's level names, and the invited users (their detail,
 * level, application and relation). Answers reach the callbacks on the main thread.
 */
public final class PromoterService {

    interface Api {
        @GET("promote/goods")
        Observable<BaseResponseSingleData<PromotersListVo>> queryGoods(@Query("pageSize") int pageSize, @Query("offset") int offset,
                                                                       @Query("type") int type);

        @GET("promote/promoters")
        Observable<BaseResponseSingleData<PromotersPowerListVo>> getPromoters(@Query("pageSize") int pageSize, @Query("offset") int offset,
                                                                              @Query("level") int level, @Query("queryType") int queryType,
                                                                              @Query("productId") int productId, @Query("productType") int productType);

        @GET("promote/promoter")
        Observable<BaseResponseSingleData<PromoterUserDetail>> getDetail(@Query("promoterId") long promoterId);

        @GET("promote/levels")
        Observable<BaseResponseSingleData<List<PromoterUserLevelVo>>> getLevels();

        @POST("promote/goods/promoters")
        Observable<BaseResponseSingleData<PromotersItemVo>> savePromoters(@Body Map<String, Object> choice);

        @FormUrlEncoded
        @POST("promote/promoter/level")
        Observable<BaseResponseSingleData<Boolean>> changeLevel(@Field("promoterId") long promoterId, @Field("level") int level);

        @FormUrlEncoded
        @POST("promote/promoter/release")
        Observable<BaseResponseSingleData<Boolean>> release(@Field("promoterId") long promoterId);

        @FormUrlEncoded
        @POST("promote/promoter/apply")
        Observable<BaseResponseSingleData<Integer>> updateApply(@Field("applyId") long applyId, @Field("status") int status,
                                                                @Field("promoterId") long promoterId);
    }

    private static Api api() {
        return ApiFactory.createService(Api.class);
    }

    /** The products of the type (PromoteConstants: all, or promoted now), a page from the offset. */
    public void queryPromoters(String token, int pageSize, int offset, int type, ResultCallback<PromotersListVo> callback) {
        ServiceCalls.run(api().queryGoods(pageSize, offset, type), callback);
    }

    /** The promoters of the level, a page from the offset, each marked when the product's level names them. */
    public void getPromotersPowerList(String token, int pageSize, int offset, int level, int queryType, int productId,
                                      int productType, ResultCallback<PromotersPowerListVo> callback) {
        ServiceCalls.run(api().getPromoters(pageSize, offset, level, queryType, productId, productType), callback);
    }

    /**
     * Saves who may promote the product at the level: all the level's promoters, or those chosen
     * (the ids added and removed); the callback hears the product as it is now.
     */
    public void savePromoters(int productId, int level, boolean all, int[] selected, int[] deselected,
                              ResultCallback<PromotersItemVo> callback) {
        Map<String, Object> choice = new HashMap<>();
        choice.put("productId", productId);
        choice.put("level", level);
        choice.put("all", all);
        choice.put("selected", selected);
        choice.put("deselected", deselected);
        ServiceCalls.run(api().savePromoters(choice), callback);
    }

    public void getPromoterDetail(String sessionId, long promoterId, ResultCallback<PromoterUserDetail> callback) {
        ServiceCalls.run(api().getDetail(promoterId), callback);
    }

    public void getLevelList(String sessionId, ResultCallback<List<PromoterUserLevelVo>> callback) {
        ServiceCalls.run(api().getLevels(), callback);
    }

    public void changeLevel(String sessionId, long promoterId, int level, ResultCallback<Boolean> callback) {
        ServiceCalls.run(api().changeLevel(promoterId, level), callback);
    }

    public void releaseRelationship(String sessionId, long promoterId, ResultCallback<Boolean> callback) {
        ServiceCalls.run(api().release(promoterId), callback);
    }

    /** Accepts or rejects the application; the callback hears the status it now has. */
    public void updateApplyStatus(String sessionId, long applyId, int status, long promoterId, ResultCallback<Integer> callback) {
        ServiceCalls.run(api().updateApply(applyId, status, promoterId), callback);
    }
}
