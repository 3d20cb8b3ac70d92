/*
 * Stand-in for the sign-in SDK (account service), which can't be had here. It keeps the signed-in
 * user in the app's preferences; a run or test signs a user in with signIn, or queues one with
 * setNextLogin for the next login() to sign in, as the SDK's login page would.
 */
package o;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccountSdk {
    private static final String PREFS = "account_sdk";
    private static final AccountSdk INSTANCE = new AccountSdk();

    private UserInfo user;
    private String accessToken;
    private UserInfo nextUser;
    private String nextToken;
    private boolean loaded;

    public static AccountSdk getInstance() {
        return INSTANCE;
    }

    public static final class UserInfo {
        private final long userId;
        private final String userName;
        private final String avatar;
        private final String sellerCode;

        public UserInfo(long userId, String userName, String avatar, String sellerCode) {
            this.userId = userId;
            this.userName = userName;
            this.avatar = avatar;
            this.sellerCode = sellerCode;
        }

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSellerCode() {
            return sellerCode;
        }
    }

    private SharedPreferences prefs() {
        return ContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        SharedPreferences p = prefs();
        if (p.contains("user_id")) {
            user = new UserInfo(p.getLong("user_id", 0), p.getString("user_name", null),
                    p.getString("avatar", null), p.getString("seller_code", null));
            accessToken = p.getString("token", null);
        }
    }

    /** Signs the user in at once and keeps the session. */
    public synchronized void signIn(UserInfo info, String token) {
        loaded = true;
        user = info;
        accessToken = token;
        prefs().edit().putLong("user_id", info.getUserId()).putString("user_name", info.getUserName())
                .putString("avatar", info.getAvatar()).putString("seller_code", info.getSellerCode())
                .putString("token", token).apply();
    }

    /** The user that the next login() signs in, as if typed into the login page. */
    public synchronized void setNextLogin(UserInfo info, String token) {
        nextUser = info;
        nextToken = token;
    }

    public synchronized boolean isLoggedIn() {
        load();
        return user != null;
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public synchronized UserInfo getUserInfo() {
        load();
        return user;
    }

    public synchronized long getUserId() {
        load();
        return user == null ? 0L : user.getUserId();
    }

    public long getUid() {
        return getUserId();
    }

    public synchronized String getAccessToken() {
        load();
        return accessToken;
    }

    /**
     * Shows the login page: signs in the queued user if there is one; otherwise the page is
     * left without signing in. The callback hears the outcome either way.
     */
    public void login(Context context, boolean force, LoginCallbackHolder.LoginCallback callback) {
        UserInfo info;
        String token;
        synchronized (this) {
            info = nextUser;
            token = nextToken;
            nextUser = null;
            nextToken = null;
        }
        if (info != null) {
            signIn(info, token);
        }
        if (callback != null) {
            callback.onResult(new LoginCallbackHolder.LoginResult(info != null));
        }
    }

    public void logout(Context context, LogoutCallback callback) {
        synchronized (this) {
            loaded = true;
            user = null;
            accessToken = null;
            prefs().edit().clear().apply();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
