package o;

import com.quavivik.ralnotor.business.person.object.PersonFollowCountVo;

/**
 * Follow counts of users, from the app's server.
 */
public final class FollowService {
    public void getFollowCount(long userId, ResultCallback<PersonFollowCountVo> callback) {
        ServiceCalls.run(ApiFactory.create(UserService.class).getFollowCount(userId), callback);
    }
}
