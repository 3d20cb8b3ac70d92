package o;

import com.quavivik.ralnotor.business.group.object.CreateGroupResultVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteProccessResVo;
import com.quavivik.ralnotor.group.remote.vo.CategoryPermissionVO;
import com.quavivik.ralnotor.group.remote.vo.CategoryQualInfo;
import com.quavivik.ralnotor.group.remote.vo.GroupInfoVo;
import com.quavivik.ralnotor.group.remote.vo.GroupPropertyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserListItemVo;
import com.quavivik.ralnotor.group.ui.board.remote.data.BoardVo;
import com.quavivik.ralnotor.group.remote.vo.SellPointVo;
import com.quavivik.ralnotor.model.business.GroupCategoryDetailVo;
import com.quavivik.ralnotor.model.business.group.GroupSaleTagVo;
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
 * The group screens' calls to the app's server: categories and what they ask of an owner, a
 * group's creation and editing, the user's recent groups and answering notices.
 */
public interface GroupApi {

    /** Gives a group (or its program) a thread from the library as homework. */
    @POST("space/homework/assign")
    Observable<BaseResponseSingleData<com.quavivik.ralnotor.http.model.BooleanResponseData>> assignHomework(@Query("businessType") int businessType,
            @Query("groupId") long groupId, @Query("relatedInstanceId") long relatedInstanceId,
            @Query("relatedInstanceType") int relatedInstanceType, @Query("threadId") long threadId, @Body Map<String, Object> extendData);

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

    @GET("group/categories")
    Observable<BaseResponseSingleData<List<GroupCategoryDetailVo>>> getCategories();

    /** What a category (by its bi id) asks of a group's owner, for a business type (20 groups). */
    @GET("group/category/permission")
    Observable<BaseResponseSingleData<CategoryPermissionVO>> getCategoryPermission(@Query("categoryId") int biCategoryId, @Query("type") int type);

    /** The qualification the category asks for, and the user's. */
    @GET("group/category/qualification")
    Observable<BaseResponseSingleData<CategoryQualInfo>> getCategoryQualInfo(@Query("categoryId") int categoryId);

    /** Submits the user's qualification items (categoryId, qualList). */
    @POST("group/category/qualification")
    Observable<BaseResponseSingleData<CategoryQualInfo.SubmitResult>> submitCategoryQualInfo(@Body Map<String, Object> params);

    @GET("group/sell_points")
    Observable<BaseResponseSingleData<SellPointVo>> getSellPoints();

    @GET("group/sale_tags")
    Observable<BaseResponseSingleData<List<GroupSaleTagVo>>> getSaleTags(@Query("biCategoryId") int biCategoryId);

    /** A group's editable info for the user. */
    @GET("group/info")
    Observable<BaseResponseSingleData<GroupInfoVo>> getGroupInfo(@Query("groupId") int groupId, @Query("userId") long userId);

    /** Creates a group of the user's (body: its fields), answering its id. */
    @POST("group/create")
    Observable<BaseResponseSingleData<CreateGroupResultVo>> createGroup(@Body Map<String, Object> body);

    /** Changes a group's info (body: groupId and its fields), answering the group as now kept. */
    @POST("group/edit")
    Observable<BaseResponseSingleData<GroupVo>> editGroup(@Body Map<String, Object> body);

    /** A group as the app keeps it locally. */
    @GET("group/brief")
    Observable<BaseResponseSingleData<GroupVo>> getGroup(@Query("groupId") long groupId);

    /** A group's settings: verify type, price, board, member count. */
    @GET("group/property")
    Observable<BaseResponseSingleData<GroupPropertyVo>> getGroupProperty(@Query("groupId") long groupId);

    @GET("group/members")
    Observable<BaseResponseSingleData<List<TGroupUserListItemVo>>> getMembers(@Query("groupId") long groupId);

    /** Sets a paid group's price (groupId, price). */
    @POST("group/price")
    Observable<BaseResponseSingleData<Boolean>> setPrice(@Body Map<String, Object> body);

    /** The boards a group may show. */
    @GET("group/boards")
    Observable<BaseResponseSingleData<List<BoardVo>>> getBoards(@Query("groupId") long groupId);

    /** Shows a board on a group's page (groupId, contentId). */
    @POST("group/board")
    Observable<BaseResponseSingleData<Boolean>> replaceBoard(@Body Map<String, Object> body);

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
