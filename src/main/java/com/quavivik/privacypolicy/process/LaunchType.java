package com.quavivik.privacypolicy.process;

/**
 * What the privacy dialog was shown for: on the app's start (before sign-in) or from settings.
 */
public enum LaunchType {
    CALL_LOGIN,
    CALL_SETTING
}
