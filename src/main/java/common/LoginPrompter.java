package common;

import android.content.Context;

import com.quavivik.ocs.player.R;

import o.ToastUtils;

/**
 * Tells a signed-out user that turning the courseware on needs signing in.
 */
public final class LoginPrompter {
    private LoginPrompter() {
    }

    public static void showLoginPrompt(Context context) {
        ToastUtils.show(context, R.string.ocs_page_login_limit);
    }
}
