package shared;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * JSON of objects, and objects (or a field) of JSON.
 */
public final class JSONUtils {
    private static final Gson GSON = new Gson();

    private JSONUtils() {
    }

    /** The object's JSON, or "" when it has none. */
    public static String optToJsonString(Object any) {
        try {
            return any == null ? "" : GSON.toJson(any);
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String toJsonString(Object any) {
        return GSON.toJson(any);
    }

    public static String toJson(Object any) {
        return toJsonString(any);
    }

    /** The object the JSON holds, null when it can't be read. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A text field of a JSON object, or the fallback when it has none or isn't JSON. */
    public static String getString(String json, String key, String fallback) {
        try {
            JsonElement value = JsonParser.parseString(json).getAsJsonObject().get(key);
            return value == null || value.isJsonNull() ? fallback : value.getAsString();
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
