package o;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.http.model.BooleanResponseData;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The group space's board and special messages: content put on ("top" true) or taken off the
 * group's board (groupId, type, contentId, title), and a notice message sent to the group.
 */
public interface SpaceApi {
    @POST("space/board")
    Observable<BaseResponseSingleData<BooleanResponseData>> setBoard(@Body Map<String, Object> params);

    @POST("space/message")
    Observable<BaseResponseSingleData<BooleanResponseData>> sendMessage(@Body Map<String, Object> params);
}
