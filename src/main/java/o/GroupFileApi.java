/*
 * Wraps the group file server's Retrofit endpoints. fetchFiles sends the list request on the IO
 * scheduler and delivers the outcome to an ApiCallback on the main thread. A successful result
 * goes to onSuccess, and an unsuccessful one goes to onFail with the server's status and message.
 */
package o;

import com.quavivik.ralnotor.groupfile.remote.model.GroupFileResult;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The group file server: a group's files, newest first (order 0), a page from the offset among the
 * files of the timeline (0 for the first page, whose answer gives the timeline of the next ones).
 */
public final class GroupFileApi {
    interface Service {
        @GET("group/file/list")
        Observable<GroupFileResult> getFiles(@Query("groupId") long groupId, @Query("keyword") String keyword,
                                             @Query("order") int order, @Query("limit") int limit,
                                             @Query("offset") int offset, @Query("timeline") long timeline);

        @GET("group/file/has")
        Observable<BaseResponseSingleData<Boolean>> hasFiles(@Query("groupId") long groupId);
    }

    private GroupFileApi() {
    }

    /**
     * Each call asks ApiFactory for the service; GroupFileSource also uses it for the has-files
     * query.
     */
    static Service service() {
        return ApiFactory.create(Service.class);
    }

    public static void fetchFiles(long groupId, String keyword, int order, int limit, int offset, long timeline, final ApiCallback callback) {
        service().getFiles(groupId, keyword, order, limit, offset, timeline)
                .subscribeOn(IoScheduler.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<GroupFileResult>() {
                    @Override
                    public void accept(GroupFileResult result) {
                        if (result.isSuccess()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(result.getStatus(), result.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // Any error on the stream, such as a failed request, has no server status.
                        // It is reported as -1 together with the throwable's message, which may be
                        // null.
                        callback.onFail(-1, e.getMessage());
                    }
                });
    }
}
