package o;

import android.content.Context;

import com.quavivik.ralnotor.group.R;

/**
 * The line an invite notice shows for the one who invites.
 */
public final class NoticeTextProvider {
    private NoticeTextProvider() {
    }

    public static String buildOperatorText(Context context, int userId, String name, String account) {
        return context.getString(R.string.cc_group_notice_invite_operator, NoticeTextHelper.getDisplayName(userId, name, account));
    }
}
