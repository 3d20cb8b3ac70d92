/*
 * Keeps the answer as a boolean under agreed in the privacy_policy preferences and reads it anew
 * on each call. It is false until setAgreed(true) runs, and setAgreed is package-private.
 */
package o;

import android.content.Context;

/**
 * Whether the user agreed to the privacy policy; kept across starts.
 */
public final class PrivacyPolicyChecker {
    static final String PREFS = "privacy_policy";
    static final String KEY_AGREED = "agreed";
    private static final PrivacyPolicyChecker INSTANCE = new PrivacyPolicyChecker();

    public static PrivacyPolicyChecker getInstance() {
        return INSTANCE;
    }

    public boolean isAgreed() {
        return ContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_AGREED, false);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk later, so isAgreed sees
     * the new value immediately.
     */
    void setAgreed(boolean agreed) {
        ContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_AGREED, agreed).apply();
    }
}
