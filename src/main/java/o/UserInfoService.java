/*
 * Sends the signed-in user's avatar and nickname changes to the app server and builds user views.
 * The user id comes from AccountSdk, and outcomes go to the caller's ServiceCallback. Each request
 * runs through ServiceCalls with a ResultCallback that passes results and error codes on. The
 * rename also writes the new name into the account's optional info before it reports. getUserInfo
 * makes no request.
 */
package o;

import com.quavivik.ralnotor.model.business.UserInfoVo;
import android.util.Base64;

import com.quavivik.ralnotor.account.optional.OptionalInfo;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Changes the signed-in user's avatar and nickname on the app's server.
 */
public final class UserInfoService {
    private static final UserInfoService INSTANCE = new UserInfoService();

    public static UserInfoService getInstance() {
        return INSTANCE;
    }

    /** Uploads the image file; the result is the new avatar's address (empty when none). */
    public void uploadAvatar(String fileName, String localPath, ServiceCallback callback) {
        String data;
        try {
            // The whole file is read into memory and base64-encoded without line breaks, so it
            // fits one form field; a read failure reports code -1 with a null message and sends no
            // request.
            data = Base64.encodeToString(FileUtils.readFileToByteArray(new File(localPath)), Base64.NO_WRAP);
        } catch (IOException e) {
            callback.onError(-1, null);
            return;
        }
        ServiceCalls.run(ApiFactory.create(UserService.class).uploadAvatar(AccountSdk.getInstance().getUserId(), fileName, data),
                adapt(callback));
    }

    /** Renames the user; the result is true once the server took the name. */
    public void modifyNickName(String accessToken, final String nickName, final ServiceCallback callback) {
        ServiceCalls.run(ApiFactory.create(UserService.class).modifyNickName(AccountSdk.getInstance().getUserId(), accessToken, nickName),
                new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // Runs on any success, even when the server answers false, so the local
                        // nickname changes whenever the call itself succeeds; a null optional info
                        // is skipped.
                        OptionalInfo info = AccountSdk.getInstance().getOptionalInfo();
                        if (info != null) {
                            info.setNickname(nickName);
                        }
                        callback.onResult(result);
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        callback.onError(code, message);
                    }
                });
    }

    /**
     * Forwards results and error codes unchanged; T is taken from the request it is paired with,
     * such as String for the avatar upload.
     */
    private static <T> ResultCallback<T> adapt(final ServiceCallback callback) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                callback.onResult(result);
            }

            @Override
            public void onFailure(Integer code, String message) {
                callback.onError(code, message);
            }
        };
    }

    /** A user as the app knows one: the signed-in user's names, else the id alone. */
    public UserInfoVo getUserInfo(long userId) {
        UserInfoVo vo = new UserInfoVo();
        vo.setUserId(userId);
        // Names are filled only for the signed-in user's id; any other id gets an object with just
        // the id and no names.
        if (userId == AccountSdk.getInstance().getUserId()) {
            vo.setUserName(ConfigStrings.getInstance().getUserName());
            vo.setNickName(ConfigStrings.getInstance().getNickName());
        }
        return vo;
    }
}
