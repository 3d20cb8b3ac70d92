package o;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session state of the app's user: the intro flag, the app-rating prompt's state, the voice
 * input's first-use reminder and each user's download and playback settings (kept), and the link
 * and clipboard text captured while the app is in the foreground.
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

    /** Whether the app may still ask the user to rate it; off once it has asked. */
    public boolean isEvaluationAllowed() {
        return prefs().getBoolean("evaluation_allowed", true);
    }

    public void setEvaluationAllowed(boolean allowed) {
        prefs().edit().putBoolean("evaluation_allowed", allowed).apply();
    }

    /** When the app last asked the user to rate it (ms), 0 if never. */
    public long getEvaluationTime() {
        return prefs().getLong("evaluation_time", 0L);
    }

    public void setEvaluationTime(long time) {
        prefs().edit().putLong("evaluation_time", time).apply();
    }

    /** Whether the voice input's first-use reminder is still unread. */
    public boolean isFirstRemind() {
        return prefs().getBoolean("first_remind", true);
    }

    public void markFirstRemindRead() {
        prefs().edit().putBoolean("first_remind", false).apply();
    }

    /** Whether the user downloads only over Wi-Fi; on until the user turns it off. */
    public boolean isWifiOnly(long userId) {
        return prefs().getBoolean("wifi_only_" + userId, true);
    }

    public void setWifiOnly(long userId, boolean wifiOnly) {
        prefs().edit().putBoolean("wifi_only_" + userId, wifiOnly).apply();
    }

    /** Whether the user's voice messages play on the loudspeaker rather than the earpiece. */
    public boolean isSpeakerMode(long userId) {
        return prefs().getBoolean("speaker_mode_" + userId, true);
    }

    public void setSpeakerMode(long userId, boolean speaker) {
        prefs().edit().putBoolean("speaker_mode_" + userId, speaker).apply();
    }

    /** The buddy group the user chose last for a new buddy (its index), 0 at first. */
    public int getSavedIndex(long userId) {
        return prefs().getInt("buddy_group_index_" + userId, 0);
    }

    public void saveSelectedIndex(long userId, int index) {
        prefs().edit().putInt("buddy_group_index_" + userId, index).apply();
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

    /** A setting the server gave the app, null when it gave none. */
    public String getConfig(String key) {
        return prefs().getString("config_" + key, null);
    }

    public void setConfig(String key, String value) {
        prefs().edit().putString("config_" + key, value).apply();
    }

    /** The current time in milliseconds. */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** The server's time now (ms), as the session knows it. */
    public long getServerTime() {
        return getCurrentTime();
    }

    /** Whether the user's downloaded lesson is known to be playable; forgotten on clearUser. */
    public void setUser(Long userId, String lessonId, boolean playable) {
        prefs().edit().putBoolean("lesson_" + userId + "_" + lessonId, playable).apply();
    }

    public void clearUser(Long userId, String lessonId) {
        prefs().edit().remove("lesson_" + userId + "_" + lessonId).apply();
    }
}
