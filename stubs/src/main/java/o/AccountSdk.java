/*
 * Stand-in for the sign-in SDK (account service), which can't be had here. It keeps the signed-in
 * user in the app's preferences; a run or test signs a user in with signIn, or queues one with
 * setNextLogin for the next login() to sign in, as the SDK's login page would. A sign-in fetches
 * the user's optional info from the stand-in server and then tells AccountListenerHub, as a
 * sign-out does.
 */
package o;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quavivik.ralnotor.account.optional.OptionalInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class AccountSdk {
    private static final String PREFS = "account_sdk";
    private static final AccountSdk INSTANCE = new AccountSdk();
    private static final Gson GSON = new Gson();

    private UserInfo user;
    private String accessToken;
    private OptionalInfo optionalInfo;
    private UserInfo nextUser;
    private String nextToken;
    private Context loadedFor;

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
        if (loadedFor == ContextHolder.getContext()) {
            return;
        }
        loadedFor = ContextHolder.getContext();
        user = null;
        accessToken = null;
        SharedPreferences p = prefs();
        if (p.contains("user_id")) {
            user = new UserInfo(p.getLong("user_id", 0), p.getString("user_name", null),
                    p.getString("avatar", null), p.getString("seller_code", null));
            accessToken = p.getString("token", null);
            optionalInfo = GSON.fromJson(p.getString("optional_info", null), OptionalInfo.class);
        }
    }

    /** Signs the user in at once and keeps the session; the app's account listeners hear it. */
    public synchronized void signIn(UserInfo info, String token) {
        loadedFor = ContextHolder.getContext();
        user = info;
        accessToken = token;
        prefs().edit().putLong("user_id", info.getUserId()).putString("user_name", info.getUserName())
                .putString("avatar", info.getAvatar()).putString("seller_code", info.getSellerCode())
                .putString("token", token).apply();
        completeSignIn(info, token);
        // The SDK tells the app's listeners, as the real one does.
        AccountListenerHub.getInstance().notifyLogin();
    }

    /**
     * As the SDK does once a login is through: fetches the user's optional info from the account
     * server (the stand-in server), keeps it, then tells the app's account listeners, on the main
     * thread.
     */
    private void completeSignIn(final UserInfo info, String token) {
        Request request = new Request.Builder()
                .url(ApiFactory.getBaseUrl() + "account/optional_info?userId=" + info.getUserId())
                .header("access-token", token == null ? "" : token)
                .build();
        ApiFactory.client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                OptionalInfo optional = null;
                try (ResponseBody body = response.body()) {
                    JsonElement data = JsonParser.parseString(body.string()).getAsJsonObject().get("data");
                    if (response.isSuccessful() && data != null && data.isJsonObject()) {
                        optional = GSON.fromJson(data, OptionalInfo.class);
                    }
                } catch (RuntimeException e) {
                    Logger3.w("AccountSdk", "optional info: " + e);
                }
                finish(optional);
            }

            private void finish(final OptionalInfo optional) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (AccountSdk.this) {
                            // Signed out, or another user signed in, since.
                            if (user != info) {
                                return;
                            }
                            optionalInfo = optional;
                            prefs().edit().putString("optional_info", GSON.toJson(optional)).apply();
                        }
                        AccountListenerHub.getInstance().notifyAccountChanged();
                    }
                });
            }
        });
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

    /** The organization the user entered with (its homepage, hosts, ...), or null. */
    public synchronized OptionalInfo getOptionalInfo() {
        load();
        return optionalInfo;
    }

    /**
     * Shows the login page: signs in the queued user if there is one; otherwise the page is
     * left without signing in. The callback hears the outcome either way.
     */
    public void login(Context context, boolean force, Object callback) {
        if (callback instanceof LoginCallback) {
            // The SDK's full callback: the page starts, the app may hold it back, then it ends.
            final LoginCallback full = (LoginCallback) callback;
            full.onStart();
            full.onIntercept(new LoginCallback.Handler() {
                @Override
                public void proceed() {
                    login(null, false, new LoginCallbackHolder.LoginCallback() {
                        @Override
                        public void onResult(LoginCallbackHolder.LoginResult result) {
                            if (result.isSuccess()) {
                                full.onLoginSuccess();
                            } else {
                                full.onCancel();
                            }
                        }
                    });
                }
            });
            return;
        }
        LoginCallbackHolder.LoginCallback plain = (LoginCallbackHolder.LoginCallback) callback;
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
        if (plain != null) {
            plain.onResult(new LoginCallbackHolder.LoginResult(info != null));
        }
    }

    public void showLogin(Context context, boolean force, LoginCallbackHolder.LoginCallback callback) {
        login(context, force, callback);
    }

    /** The name of the organization the user entered with, or null. */
    public String getCompanyName() {
        OptionalInfo info = getOptionalInfo();
        return info == null ? null : info.getCompanyName();
    }

    /**
     * Shows the login page again; with clearTask the app's screens are closed first, so the app
     * starts over from its launcher, which asks for the login.
     */
    public void restartLogin(Context context, boolean force, boolean clearTask, LoginCallbackHolder.LoginCallback callback) {
        if (!clearTask) {
            login(context, force, callback);
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Signs the user out, tells the app's account listeners, then the callback. */
    public void logout(Context context, LogoutCallback callback) {
        boolean wasLoggedIn;
        synchronized (this) {
            wasLoggedIn = isLoggedIn();
            loadedFor = ContextHolder.getContext();
            user = null;
            accessToken = null;
            optionalInfo = null;
            prefs().edit().clear().apply();
        }
        if (wasLoggedIn) {
            AccountListenerHub.getInstance().notifyLogout();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
