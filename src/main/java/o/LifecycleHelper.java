package o;

import com.quavivik.ralnotor.business.tgroup.live.model.UserScoreVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.module.tgroup.live.model.DakaInfoVO;
import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The live room's server calls (daka, scores, ...).
 */
public interface LifecycleHelper {
    /** The user's score and rank in the group's live. */
    @GET("live/score")
    Observable<BaseResponseSingleData<UserScoreVo>> getUserScore(@Query("groupId") long groupId);

    /** The group's check-in (daka) of the type. */
    @GET("live/daka")
    Observable<BaseResponseSingleData<DakaInfoVO>> queryDakaInfo(@Query("type") int type, @Query("groupId") long groupId);
}
