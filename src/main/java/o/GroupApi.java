package o;

import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteProccessResVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupNoticeVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.model.business.GroupVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The group screens' calls to the app's server: the user's recent groups and answering notices.
 */
public interface GroupApi {

    static GroupApi create() {
        return ApiFactory.create(GroupApi.class);
    }

    /** The body of a notice's answer: the group, the other user, 1 agree or 2 refuse, a remark. */
    static Map<String, Object> noticeAnswer(int groupId, int userId, int operateState, String remark) {
        Map<String, Object> body = new HashMap<>();
        body.put("groupId", groupId);
        body.put("userId", userId);
        body.put("operateState", operateState);
        body.put("remark", remark);
        body.put("responderId", AccountSdk.getInstance().getUserId());
        return body;
    }

    @GET("group/recent")
    Observable<BaseResponseSingleData<List<GroupVo>>> getRecentGroups(@Query("userId") long userId);

    @POST("group/recent/delete")
    Observable<BaseResponseSingleData<Object>> deleteRecentGroup(@Query("userId") long userId, @Query("groupId") long groupId);

    @POST("group/request/process")
    Observable<BaseResponseSingleData<NoticeAnswer>> processJoinRequest(@Body Map<String, Object> body);

    @POST("group/invite/process")
    Observable<BaseResponseSingleData<NoticeAnswer>> processInvite(@Body Map<String, Object> body);

    /** The answer code, and the notice as answered (none when it wasn't answered). */
    class NoticeAnswer extends TGroupInviteProccessResVo {
        private TGroupNoticeVo operation;

        public TGroupNoticeVo getOperation() {
            return operation;
        }
    }
}
