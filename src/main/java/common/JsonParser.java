/*
 * fromJson skips Gson for null or empty text and turns a JsonSyntaxException into null.
 * parseObject casts that result to the requested class, and parse simply calls parseObject.
 */
package common;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * JSON to objects; null for null, empty or unreadable text.
 */
public final class JsonParser {
    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    public static Object fromJson(String json, Type type) {
        try {
            return json == null || json.isEmpty() ? null : GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> type) {
        // Class.cast lets null through, so unreadable text returns null rather than throwing.
        return type.cast(fromJson(json, type));
    }

    public static <T> T parse(String json, Class<T> type) {
        return parseObject(json, type);
    }
}
