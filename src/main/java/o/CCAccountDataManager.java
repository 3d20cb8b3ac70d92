package o;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Data the app keeps for the signed-in account: its avatar URL, kept per user id.
 */
public final class CCAccountDataManager {
    private static final CCAccountDataManager INSTANCE = new CCAccountDataManager();

    public static CCAccountDataManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ContextHolder.getContext().getSharedPreferences("account_data", Context.MODE_PRIVATE);
    }

    public long getCurrentUserId() {
        return AccountSdk.getInstance().getUserId();
    }

    /** The signed-in user's token, "" when signed out. */
    public String getAccessToken() {
        String token = AccountSdk.getInstance().getAccessToken();
        return token == null ? "" : token;
    }

    public void saveAvatarUrl(String url) {
        prefs().edit().putString("avatar_" + getCurrentUserId(), url).apply();
    }

    /** The signed-in account's name, "" when signed out. */
    public String getAccountName() {
        return getUserName();
    }

    /** The name the user goes by, "" when none. */
    public String getNickName() {
        return ConfigStrings.getInstance().getNickName();
    }

    public String getUserName() {
        return ConfigStrings.getInstance().getUserName();
    }

    /** The avatar URL saved for the current account, or "" when none was saved. */
    public String getAvatarUrl() {
        return prefs().getString("avatar_" + getCurrentUserId(), "");
    }
}
