package o;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.StudyVo;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app server's calls of the signed-in user's address book and chats (see
 * ApiFactory.createService): the user's groups, study accounts and chats.
 */
public interface AddressBookService {
    @GET("addressbook/groups")
    Call<BaseResponseSingleData<List<GroupVo>>> getGroups();

    @GET("addressbook/studies")
    Call<BaseResponseSingleData<List<StudyVo>>> getStudies();

    /** The user's chats of the categories (MessageVo.CATEGORY values, comma-separated). */
    /** How far the user read a chat (domain, subjectId, serverMsgId). */
    @POST("message/read")
    Observable<BaseResponseSingleData<Object>> reportRead(@Body Map<String, Object> body);

    @GET("message/conversations")
    Observable<BaseResponseSingleData<List<ConversationVo>>> getConversations(@Query("categories") String categories);

    /** The chat with a subject of the domain: its name and messages, oldest first. */
    @GET("message/conversation")
    Observable<BaseResponseSingleData<Conversation>> getConversation(@Query("domain") int domain, @Query("subjectId") long subjectId);

    class Conversation {
        public String name;
        public List<String> messages;
    }

    /** Runs the call on this thread: its data, or null when it failed. */
    static <T> T fetch(Call<BaseResponseSingleData<T>> call) {
        try {
            Response<BaseResponseSingleData<T>> response = call.execute();
            BaseResponseSingleData<T> body = response.body();
            return body != null && body.isSuccess() ? body.getData() : null;
        } catch (IOException e) {
            Logger3.e("AddressBookService", e.getMessage());
            return null;
        }
    }
}
