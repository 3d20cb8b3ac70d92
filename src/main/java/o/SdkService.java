package o;

import com.quavivik.ralnotor.model.business.UserHeadInfoVo;

import java.util.HashMap;
import java.util.Map;

/**
 * Users' head info (avatar) from the app's server, kept once loaded.
 */
public final class SdkService {
    private final Map<String, UserHeadInfoVo> loaded = new HashMap<>();

    /**
     * @param size    the avatar size asked for; 0 for the default
     * @param refresh true to ask the server even when the info was loaded before
     */
    public void getUserHeadInfo(final long userId, final int size, boolean refresh, final ResultCallback<UserHeadInfoVo> callback) {
        final String key = userId + "_" + size;
        UserHeadInfoVo cached;
        synchronized (loaded) {
            cached = loaded.get(key);
        }
        if (!refresh && cached != null) {
            callback.onSuccess(cached);
            return;
        }
        ServiceCalls.run(ApiFactory.create(UserService.class).getUserHeadInfo(userId, size), new ResultCallback<UserHeadInfoVo>() {
            @Override
            public void onSuccess(UserHeadInfoVo result) {
                synchronized (loaded) {
                    loaded.put(key, result);
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Integer code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /** Keeps the head info as the user's of that size, e.g. after the user changed it. */
    public void saveUserHeadInfo(long userId, int size, UserHeadInfoVo info) {
        synchronized (loaded) {
            loaded.put(userId + "_" + size, info);
        }
    }
}
