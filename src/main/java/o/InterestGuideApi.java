package o;

import com.quavivik.ralnotor.http.model.BaseResponseData;
import com.quavivik.ralnotor.http.model.BaseResponseItemListData;
import com.quavivik.ralnotor.interestguide.vo.CategoryVo;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The interest guide's calls: every category (roles with their tags), the user's chosen tags, and
 * saving them (userLikeTagList: the tags as tagId and categoryId).
 */
public interface InterestGuideApi {
    @GET("interest/categories")
    Observable<BaseResponseItemListData<CategoryVo>> getCategories();

    @GET("interest/my_categories")
    Observable<BaseResponseItemListData<CategoryVo>> getMyCategories();

    @POST("interest/user_tags")
    Observable<BaseResponseData> saveUserTags(@Body Map<String, Object> tags);
}
