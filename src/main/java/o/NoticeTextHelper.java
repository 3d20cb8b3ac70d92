package o;

import android.text.TextUtils;

/**
 * The name a notice shows for a user: the user's name, else the account, else the id.
 */
public final class NoticeTextHelper {
    private NoticeTextHelper() {
    }

    public static String getDisplayName(int userId, String name, String account) {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return TextUtils.isEmpty(account) ? String.valueOf(userId) : account;
    }
}
