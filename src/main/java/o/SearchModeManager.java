package o;

import android.content.Context;

import com.quavivik.ralnotor.account.optional.OptionalInfo;

/**
 * Which search the user gets: MODE_COMPANY (2) for a user who entered with an organization (a
 * school), else MODE_NORMAL (1).
 */
public final class SearchModeManager {
    public static final int MODE_NORMAL = 1;
    public static final int MODE_COMPANY = 2;
    private static final SearchModeManager INSTANCE = new SearchModeManager();

    public static SearchModeManager getInstance() {
        return INSTANCE;
    }

    public int getSearchMode(Context context) {
        OptionalInfo info = AccountSdk.getInstance().getOptionalInfo();
        return info != null && info.getCompanyId() > 0 ? MODE_COMPANY : MODE_NORMAL;
    }
}
