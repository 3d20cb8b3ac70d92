/*
 * Each method builds its call on demand and reports through a ResultCallback. Card, follow,
 * unfollow and report go through ServiceCalls.run on a fresh PersonService, while follow counts
 * and seller status are delegated to services from ProxyFactory. getPersonCard also records the
 * card's remark in the remark proxy before it passes the card on. followUser and unfollow only
 * forward to follow and unfollowUser.
 */
package o;

import com.quavivik.ralnotor.business.person.object.IsSellerResVo;
import com.quavivik.ralnotor.business.person.object.PersonCardVo;
import com.quavivik.ralnotor.business.person.object.PersonFollowCountVo;
import com.quavivik.ralnotor.business.person.object.PersonFollowResVo;

/**
 * Other users as the signed-in user sees them, from the app's server: their card (whose remark it
 * keeps in the RemarkProxy), follow counts, seller flag, following and reporting them.
 */
public final class PersonProxy {
    /**
     * A new service is requested from ApiFactory on every call; nothing is cached here.
     */
    private static PersonService service() {
        return ApiFactory.createService(PersonService.class);
    }

    public void getPersonCard(String token, int userId, final ResultCallback<PersonCardVo> callback) {
        ServiceCalls.run(service().getPersonCard(token, userId), new ResultCallback<PersonCardVo>() {
            @Override
            public void onSuccess(PersonCardVo result) {
                // The remark is stored before the caller hears about the card, so anything the
                // caller then reads from the remark proxy already matches the card.
                ProxyFactory.getInstance().getRemarkProxy().setRemark(result.getUserId(), result.getRemark());
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Integer code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    public void getFollowCount(int userId, final ResultCallback<? super PersonFollowCountVo> callback) {
        // The inner callback has the exact type the follow service takes, and it forwards both
        // outcomes to the caller's wider-typed callback.
        ProxyFactory.getInstance().getFollowService().getFollowCount(userId, new ResultCallback<PersonFollowCountVo>() {
            @Override
            public void onSuccess(PersonFollowCountVo result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Integer code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    public void isSeller(int userId, ResultCallback<IsSellerResVo> callback) {
        ProxyFactory.getInstance().getSellerService().query(userId, callback);
    }

    public void follow(String token, int userId, ResultCallback<PersonFollowResVo> callback) {
        ServiceCalls.run(service().follow(token, userId), callback);
    }

    public void followUser(String token, int userId, ResultCallback<PersonFollowResVo> callback) {
        follow(token, userId, callback);
    }

    public void unfollow(String token, int userId, ResultCallback<Integer> callback) {
        unfollowUser(token, userId, callback);
    }

    /** The callback hears the relation after unfollowing. */
    public void unfollowUser(String token, int userId, ResultCallback<Integer> callback) {
        ServiceCalls.run(service().unfollow(token, userId), callback);
    }

    public void report(String token, int groupId, String content, String images, int reportType, int userId,
                       ResultCallback<Boolean> callback) {
        ServiceCalls.run(service().report(token, groupId, reportType, userId), callback);
    }
}
