package common;

import com.google.gson.Gson;

/**
 * JSON to and from objects, with one shared Gson.
 */
public final class JsonHelper {
    private static final Gson GSON = new Gson();

    private JsonHelper() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /** Null for null text; throws JsonSyntaxException for text that isn't such JSON. */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
