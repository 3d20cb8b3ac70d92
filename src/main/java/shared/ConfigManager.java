package shared;

import o.ContextHolder;
import o.SettingsReader;

/**
 * The app's configured values by key, such as its web pages' base address, read from the app's
 * settings (manifest meta-data); "" for a key that is not set.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public String getString(String key, String fallback) {
        String value = getString(key);
        return value.isEmpty() ? fallback : value;
    }

    public static ConfigManager instance() {
        return INSTANCE;
    }

    public String getValue(String key) {
        return getString(key);
    }

    public String getString(String key) {
        String value = SettingsReader.getValue(ContextHolder.getContext(), key);
        return value == null ? "" : value;
    }

    public String getConfig(String key) {
        return getString(key);
    }
}
