package o;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Builds the JSON object text that is handed to a web page's event.
 */
public final class ParamBuilder {
    private static final Gson GSON = new Gson();
    private final JsonObject params = new JsonObject();

    private ParamBuilder() {
    }

    public static ParamBuilder create() {
        return new ParamBuilder();
    }

    public ParamBuilder put(String key, Object value) {
        params.add(key, GSON.toJsonTree(value));
        return this;
    }

    public String build() {
        return params.toString();
    }
}
