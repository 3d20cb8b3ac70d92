package o;

import com.quavivik.ralnotor.comment.remote.model.vo.AttachmentFileInfoVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The comment service's calls on the server: the attachments of a thread or its comments.
 */
public interface CommentApi {
    /** The files' address, name and size by "objectId", "commentId" (optional) and "fileIds". */
    @POST("comment/{businessType}/attachments")
    Observable<BaseResponseSingleData<AttachmentFileInfoVo>> getAttachmentFiles(@Path("businessType") String businessType,
                                                                                @Body Map<String, Object> params);
}
