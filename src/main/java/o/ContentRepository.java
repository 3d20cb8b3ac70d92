/*
 * Fetches the group content page's data from the server through the Retrofit interface Api
 * declared at the bottom. getUserDotStatus and getBoardInfo return the whole response envelope,
 * moved to the main thread by MainThreadScheduler. The other methods pass their call through
 * RequestTransformer. getCourseBoard runs the board and course requests side by side and pairs
 * their results. All calls share one lazily made instance and the Api proxy it owns; clearAll
 * discards both.
 */
package o;

import android.util.Pair;

import com.quavivik.ralnotor.business.content.vo.ContentListStrutsVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramVo;
import com.quavivik.ralnotor.business.content.vo.QueryContentUnitListDataVo;
import com.quavivik.ralnotor.business.group.object.GroupContentBoardVo;
import com.quavivik.ralnotor.business.group.object.GroupUserDotStatus;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.model.content.ContentUnitListVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The group content page's server calls. Answers come on the main thread; a failed call ends in an
 * error whose status ErrorCallback reads.
 */
public final class ContentRepository {
    /**
     * Shared instance, read and replaced only under the class lock in getInstance and clearAll.
     */
    private static ContentRepository instance;

    /**
     * Made once per instance by ApiFactory, so dropping the instance is the way to get a new
     * proxy; a caller still holding an old instance keeps the old proxy.
     */
    private final Api api = ApiFactory.create(Api.class);

    /**
     * Lazily builds the instance on first call; synchronized so two threads can't each make one.
     */
    public static synchronized ContentRepository getInstance() {
        if (instance == null) {
            instance = new ContentRepository();
        }
        return instance;
    }

    /** Drops the instance, so the next page starts with the current server address. */
    public static synchronized void clearAll() {
        // The next getInstance builds a new repository, and with it a new Api from
        // ApiFactory.create.
        instance = null;
    }

    /**
     * Emits the raw envelope, success flag and status included, not just the data; the caller must
     * check it.
     */
    public Observable<BaseResponseSingleData<GroupUserDotStatus>> getUserDotStatus(long userId) {
        return api.getUserDot(userId).compose(MainThreadScheduler.<BaseResponseSingleData<GroupUserDotStatus>>create());
    }

    /**
     * Same raw-envelope contract as getUserDotStatus, for the board alone.
     */
    public Observable<BaseResponseSingleData<GroupContentBoardVo>> getBoardInfo(long groupId) {
        return api.getBoard(groupId).compose(MainThreadScheduler.<BaseResponseSingleData<GroupContentBoardVo>>create());
    }

    /**
     * The group's board and its courses together. A failed course call doesn't fail the board: it
     * comes back as a course result carrying the error.
     */
    public Observable<Pair<GroupContentBoardVo, CourseResult>> getCourseBoard(long groupId, int pageSize) {
        // Board failures are not caught, so they still fail the zipped stream as a whole.
        Observable<GroupContentBoardVo> board = RequestTransformer.wrap(api.getBoard(groupId));
        // The fallback turns a course error into a normal emission, so zip still gets one value
        // from each side.
        Observable<CourseResult> course = RequestTransformer.wrap(api.getCourse(groupId, pageSize))
                .onErrorReturn(error -> {
                    CourseResult result = new CourseResult();
                    // CourseResult.setError accepts only a RuntimeException, so a checked or other
                    // Throwable is wrapped first; setError also marks the result failed.
                    result.setError(error instanceof RuntimeException ? (RuntimeException) error : new RuntimeException(error));
                    return result;
                });
        // zip pairs the first board value with the first course value; pairs are then delivered on
        // the main thread, whichever thread the calls finished on.
        return Observable.zip(board, course, Pair::create).observeOn(RxSchedulers.mainThread());
    }

    /** The group's courses alone (see getCourseBoard). */
    public Observable<CourseResult> getCourseDetail(long groupId, int pageSize) {
        return RequestTransformer.transform(api.getCourse(groupId, pageSize));
    }

    /** A page of the series' programs; direction 0 oldest first, 1 newest first. */
    public Observable<GroupProgramListVo> getProgramList(long seriesId, int offset, int pageSize, int direction) {
        return RequestTransformer.transform(api.getPrograms(seriesId, offset, pageSize, direction));
    }

    public Observable<GroupProgramVo> getProgrammeList(long groupId, int offset, int pageSize) {
        // Hits the series endpoint, not the programs one used by getProgramList.
        return RequestTransformer.transform(api.getSeries(groupId, offset, pageSize));
    }

    public Observable<ContentListStrutsVo> getSeriesContent(long seriesId) {
        return RequestTransformer.transform(api.getStruts(seriesId));
    }

    public Observable<QueryContentUnitListDataVo> queryContentUnitList(List<ContentUnitListVo> units, long seriesId) {
        // The map's keys name the fields of the POST body; renaming one changes what the server
        // receives.
        Map<String, Object> body = new HashMap<>();
        body.put("seriesId", seriesId);
        body.put("unitList", units);
        return RequestTransformer.transform(api.queryUnits(body));
    }

    public Observable<Boolean> setReverseStatus(long courseId, boolean reverse) {
        // Body fields courseId and reverse, sent as a POST like queryContentUnitList.
        Map<String, Object> body = new HashMap<>();
        body.put("courseId", courseId);
        body.put("reverse", reverse);
        return RequestTransformer.transform(api.setReverse(body));
    }

    /** The powers the user has in the group (see GroupCacheManager.hasPermission). */
    public Observable<Set<Integer>> getPowers(long groupId, long userId) {
        return RequestTransformer.transform(api.getPowers(groupId, userId));
    }

    /**
     * Every endpoint returns the server's BaseResponseSingleData envelope; the repository's
     * methods decide whether and how it is unwrapped. Paths are relative and are resolved by the
     * Retrofit instance ApiFactory builds.
     */
    interface Api {
        @GET("group/content/dot")
        Observable<BaseResponseSingleData<GroupUserDotStatus>> getUserDot(@Query("userId") long userId);

        @GET("group/content/board")
        Observable<BaseResponseSingleData<GroupContentBoardVo>> getBoard(@Query("groupId") long groupId);

        /**
         * The limit query carries the caller's pageSize from getCourseBoard or getCourseDetail.
         */
        @GET("group/content/course")
        Observable<BaseResponseSingleData<CourseResult>> getCourse(@Query("groupId") long groupId, @Query("limit") int limit);

        @GET("group/content/programs")
        Observable<BaseResponseSingleData<GroupProgramListVo>> getPrograms(@Query("seriesId") long seriesId, @Query("offset") int offset,
                                                                           @Query("limit") int limit, @Query("direction") int direction);

        @GET("group/content/series")
        Observable<BaseResponseSingleData<GroupProgramVo>> getSeries(@Query("groupId") long groupId, @Query("offset") int offset,
                                                                     @Query("limit") int limit);

        @GET("group/content/struts")
        Observable<BaseResponseSingleData<ContentListStrutsVo>> getStruts(@Query("seriesId") long seriesId);

        @POST("group/content/units")
        Observable<BaseResponseSingleData<QueryContentUnitListDataVo>> queryUnits(@Body Map<String, Object> body);

        @POST("group/content/reverse")
        Observable<BaseResponseSingleData<Boolean>> setReverse(@Body Map<String, Object> body);

        @GET("group/content/powers")
        Observable<BaseResponseSingleData<Set<Integer>>> getPowers(@Query("groupId") long groupId, @Query("userId") long userId);
    }
}
