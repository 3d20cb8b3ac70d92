package o;

import com.quavivik.ralnotor.comment.remote.model.vo.AttachmentFileInfoVo;
import com.quavivik.ralnotor.http.model.BaseResponseData;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A post's attachments on the server: deleting the teacher's files ("id" the post, "fileIds"), and
 * the files' addresses ("objectId" the post, "fileIds").
 */
public interface CommentRxApi {
    @POST("space/attachment/delete")
    Observable<BaseResponseData> deleteTeacherAttachment(@Query("page") String page, @Query("topicId") String topicId,
                                                         @Body Map<String, Object> body);

    @POST("space/attachment/info")
    Observable<AttachmentFileInfoVo> getAttachmentFileInfo(@Query("page") String page, @Body Map<String, Object> body);
}
