package o;

import com.quavivik.ralnotor.model.business.UserHeadInfoVo;

/**
 * The signed-in user's settings on the app's server (who may send messages, the speaker mode)
 * and users' head info.
 */
public final class UserProxy {
    private static UserService service() {
        return ApiFactory.create(UserService.class);
    }

    public void getReceiveMessage(long userId, ResultCallback<Boolean> callback) {
        ServiceCalls.run(service().getReceiveMessage(userId), callback);
    }

    public void setReceiveAllMessages(boolean isAll, ResultCallback<Boolean> callback) {
        ServiceCalls.run(service().setReceiveMessage(AccountSdk.getInstance().getUserId(), isAll), callback);
    }

    public void setVoiceEar(int mode, ResultCallback<Integer> callback) {
        ServiceCalls.run(service().setVoiceEar(AccountSdk.getInstance().getUserId(), mode), callback);
    }

    /** The user's head info of the default size, from the server unless it was loaded before. */
    public void getUserHeadInfo(long userId, boolean refresh, ResultCallback<UserHeadInfoVo> callback) {
        ProxyFactory.getInstance().getSdkService().getUserHeadInfo(userId, 0, refresh, callback);
    }

    /** Keeps the head info as the user's of that size, e.g. after the user changed it. */
    public void saveUserHeadInfo(long userId, int size, UserHeadInfoVo info) {
        ProxyFactory.getInstance().getSdkService().saveUserHeadInfo(userId, size, info);
    }
}
