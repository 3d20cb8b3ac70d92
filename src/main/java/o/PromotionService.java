package o;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.module.main.vo.PromotionListVo;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The app server's promotions (banners) of every position.
 */
public interface PromotionService {
    @GET("promotion/list")
    Observable<BaseResponseSingleData<PromotionListVo>> getPromotions();
}
