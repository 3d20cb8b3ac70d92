package o;

import java.util.Locale;
import com.quavivik.ralnotor.account.optional.OptionalInfo;

/**
 * The signed-in user's account strings, from the sign-in SDK: token, id and names. Signed out, the
 * id is 0 and the strings are empty.
 */
public final class ConfigStrings {
    private static final ConfigStrings INSTANCE = new ConfigStrings();

    public static ConfigStrings getInstance() {
        return INSTANCE;
    }

    public String getAccessToken() {
        String token = AccountSdk.getInstance().getAccessToken();
        return token == null ? "" : token;
    }

    public String getToken() {
        return getAccessToken();
    }

    /** The token of the user's session with the app's server. */
    public String getSessionToken() {
        return getAccessToken();
    }

    /** The key of the user's session: the signed-in user's id ("0" signed out). */
    public String getSessionKey() {
        return String.valueOf(getUserId());
    }

    /** The session of the signed-in user's calls: the user's token. */
    public String getSessionId() {
        return getAccessToken();
    }

    public String getUserToken() {
        return getAccessToken();
    }

    public long getUserId() {
        return AccountSdk.getInstance().getUserId();
    }

    public String getUserName() {
        AccountSdk.UserInfo user = AccountSdk.getInstance().getUserInfo();
        return user == null || user.getUserName() == null ? "" : user.getUserName();
    }

    /** The name the user goes by: the one the account server keeps, else the user name. */
    public String getNickName() {
        OptionalInfo info = AccountSdk.getInstance().getOptionalInfo();
        return info != null && info.getNickname() != null && !info.getNickname().isEmpty()
                ? info.getNickname() : getUserName();
    }

    /** The signature that lets the user open courseware: the user's token. */
    public String getUserSign() {
        return getAccessToken();
    }

    /** The watermark over videos: the viewer's name and id. */
    public String getWatermarkText() {
        return getNickName() + " " + getUserId();
    }

    public boolean isLoggedIn() {
        return AccountSdk.getInstance().isLoggedIn();
    }

    /** The signed-in user's account id as the server names it. */
    public String getAccountId() {
        return String.valueOf(getUserId());
    }

    public long getId() {
        return getUserId();
    }

    /** Whether the app runs against a test server: this build runs against its one configured server. */
    public boolean isTestEnvironment() {
        return false;
    }

    public String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }
}
