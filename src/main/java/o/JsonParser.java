package o;

import com.google.gson.Gson;

/**
 * Objects to JSON; the classes name the kinds of elements the object may hold.
 */
public final class JsonParser {
    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    public static String toJson(Object object, Class<?>... types) {
        return GSON.toJson(object);
    }
}
