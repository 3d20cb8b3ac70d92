/*
 * Declares the buddy group and invite endpoints, along with two static helpers. loadGroups waits
 * for the first response and falls back to an empty list. sendInvite packs the invite into a
 * request body and sends it, logging only a failure.
 */
package o;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.model.business.BuddyGroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The address book's calls to the app's server: the user's buddy groups and buddy invites.
 */
public interface BuddyApi {

    @GET("buddy/groups")
    Observable<BaseResponseSingleData<List<BuddyGroupInfo>>> getGroups(@Query("userId") long userId);

    @POST("buddy/invite")
    Observable<BaseResponseSingleData<Object>> invite(@Body Map<String, Object> body);

    /** The user's buddy groups, waited for; none when the server can't be reached. */
    static List<BuddyGroupInfo> loadGroups(long userId) {
        try {
            // blockingFirst blocks the calling thread until the first emission. An error from the
            // stream comes out as a RuntimeException, which the catch turns into an empty list.
            return RequestTransformer.wrap(ApiFactory.create(BuddyApi.class).getGroups(userId)).blockingFirst();
        } catch (RuntimeException e) {
            Logger3.w("BuddyApi", "buddy groups: " + e.getMessage());
            // A new empty list, so a caller can't tell a failed request from a user with no
            // groups.
            return new ArrayList<>();
        }
    }

    static void sendInvite(int requestId, long userId, String sessionToken, String sessionKey, long groupId, String inviteInfo) {
        Map<String, Object> body = new HashMap<>();
        body.put("requestId", requestId);
        body.put("userId", userId);
        body.put("sessionToken", sessionToken);
        body.put("sessionKey", sessionKey);
        body.put("groupId", groupId);
        body.put("info", inviteInfo);
        // ServiceCalls.run delivers the outcome to this callback; success is ignored.
        ServiceCalls.run(ApiFactory.create(BuddyApi.class).invite(body), new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(Integer code, String message) {
                Logger3.w("BuddyApi", "invite: " + message);
            }
        });
    }
}
