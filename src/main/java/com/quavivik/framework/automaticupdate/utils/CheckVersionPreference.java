package com.quavivik.framework.automaticupdate.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the upgrade check keeps between runs: the last answer, and the version the user chose
 * to skip.
 */
public class CheckVersionPreference {
    private static final String NAME = "check_version";
    private static final String KEY_VERSION_INFO = "version_info";
    private static final String KEY_IGNORED_VERSION = "ignored_version";

    private final SharedPreferences preferences;

    public CheckVersionPreference(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void saveVersionInfo(String json) {
        preferences.edit().putString(KEY_VERSION_INFO, json).apply();
    }

    public void saveIgnoredVersion(String version) {
        preferences.edit().putString(KEY_IGNORED_VERSION, version).apply();
    }

    /** The version whose optional upgrade was declined; null when none was. */
    public String getIgnoredVersion() {
        return preferences.getString(KEY_IGNORED_VERSION, null);
    }
}
