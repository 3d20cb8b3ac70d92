package o;

import com.quavivik.ralnotor.business.person.object.IsSellerResVo;

/**
 * Whether a user has settled in as a seller, from the app's server.
 */
public final class SellerService {
    public void query(long userId, ResultCallback<IsSellerResVo> callback) {
        ServiceCalls.run(ApiFactory.create(UserService.class).isSeller(userId), callback);
    }
}
