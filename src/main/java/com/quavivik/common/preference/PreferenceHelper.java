package com.quavivik.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's key-value settings, kept in one SharedPreferences file.
 */
public final class PreferenceHelper {
    private static final String FILE_NAME = "ralnotor_preference";
    private static volatile PreferenceHelper instance;

    private final Context appContext;
    private final SharedPreferences preferences;

    private PreferenceHelper(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** One helper per application; a new application (as in each test) gets its own. */
    public static PreferenceHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        PreferenceHelper helper = instance;
        if (helper == null || helper.appContext != appContext) {
            synchronized (PreferenceHelper.class) {
                helper = instance;
                if (helper == null || helper.appContext != appContext) {
                    helper = new PreferenceHelper(appContext);
                    instance = helper;
                }
            }
        }
        return helper;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /** A copy that the caller may change and put back. */
    public Set<String> getStringSet(String key, Set<String> defValue) {
        Set<String> value = preferences.getStringSet(key, defValue);
        return value == null ? null : new HashSet<>(value);
    }

    public void putStringSet(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /** A boolean of the preference file of that name. */
    public boolean getBoolean(String file, String key, boolean defValue) {
        return appContext.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public void putBoolean(String file, String key, boolean value) {
        appContext.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /** An int of the preference file of that name. */
    public int getInt(String file, String key, int defValue) {
        return appContext.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public void putInt(String file, String key, int value) {
        appContext.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /** A string of the preference file of that name. */
    public String getString(String file, String key, String defValue) {
        return appContext.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public void putString(String file, String key, String value) {
        appContext.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
