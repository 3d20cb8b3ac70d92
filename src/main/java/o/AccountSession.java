package o;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session state of the app's user: the intro flag (kept), and the link and clipboard text
 * captured while the app is in the foreground.
 */
public final class AccountSession {
    private volatile String pendingLink = "";
    private volatile String clipboardContent = "";

    public static AccountSession getInstance() {
        return ContextHolder.scoped(AccountSession.class, AccountSession::new);
    }

    private SharedPreferences prefs() {
        return ContextHolder.getContext().getSharedPreferences("account_session", Context.MODE_PRIVATE);
    }

    public boolean isIntroShown() {
        return prefs().getBoolean("intro_shown", false);
    }

    public void setIntroShown(boolean shown) {
        prefs().edit().putBoolean("intro_shown", shown).apply();
    }

    public String getPendingLink() {
        return pendingLink;
    }

    public void setPendingLink(String link) {
        pendingLink = link;
    }

    public String getClipboardContent() {
        return clipboardContent;
    }

    public void setClipboardContent(String text) {
        clipboardContent = text;
    }
}
