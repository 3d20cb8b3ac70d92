package shared;

import com.google.gson.Gson;

/**
 * JSON of objects.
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
}
