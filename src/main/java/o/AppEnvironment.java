package o;

/**
 * Settings of the app's environment.
 */
public final class AppEnvironment {
    private static final AppEnvironment INSTANCE = new AppEnvironment();

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    private boolean oauthRedirectEnabled;

    /** Whether pages open through the sign-in's redirect (off unless a build turns it on). */
    public boolean isOauthRedirectEnabled() {
        return oauthRedirectEnabled;
    }
}
