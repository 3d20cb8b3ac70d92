/*
 * Converts JSON with Gson, optionally tagging each object of a base type with its simple class
 * name under "kind" so polymorphic parts can be read back as the right class. toJson and the kinds
 * overload of fromJson each build a Gson whose hierarchy adapter writes that tag and, on reading,
 * picks the listed class whose simple name matches it. Both fromJson overloads turn a parse
 * failure into null.
 */
package o;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import java.lang.reflect.Type;

/**
 * Reads and writes JSON.
 */
public final class JsonParser {
    private JsonParser() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            // Malformed JSON yields null instead of an exception, so callers must check the
            // result.
            return null;
        }
    }

    /**
     * Reads JSON written by toJson with the same kinds: the first is the base of the parts, the
     * rest its kinds.
     */
    @SafeVarargs
    public static <T> T fromJson(String json, Class<T> type, Class<?> base, Class<?>... kinds) {
        try {
            return gson(base, kinds).fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** The object as JSON; parts of the base kind carry their kind's name ("kind"). */
    public static String toJson(Object value, Class<?> base, Class<?>... kinds) {
        return gson(base, kinds).toJson(value);
    }

    private static Gson gson(final Class<?> base, final Class<?>[] kinds) {
        final Gson plain = new Gson();
        // registerTypeHierarchyAdapter makes the adapter apply to base and each of its subclasses;
        // it delegates to a plain Gson so it does not call itself again.
        return new GsonBuilder().registerTypeHierarchyAdapter(base, new TypeAdapterFactoryHolder(plain, kinds)).create();
    }

    /** Writes and reads a part with its kind's name. */
    private static final class TypeAdapterFactoryHolder implements JsonSerializer<Object>, JsonDeserializer<Object> {
        private final Gson plain;
        private final Class<?>[] kinds;

        TypeAdapterFactoryHolder(Gson plain, Class<?>[] kinds) {
            this.plain = plain;
            this.kinds = kinds;
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject json = plain.toJsonTree(src, src.getClass()).getAsJsonObject();
            json.addProperty("kind", src.getClass().getSimpleName());
            return json;
        }

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // A missing tag gives an empty kind that matches no class, so the exception below is
            // thrown and fromJson returns null. Example: {"kind":"Circle"} is read as the listed
            // class named Circle.
            String kind = json.getAsJsonObject().has("kind") ? json.getAsJsonObject().get("kind").getAsString() : "";
            for (Class<?> k : kinds) {
                if (k.getSimpleName().equals(kind)) {
                    return plain.fromJson(json, k);
                }
            }
            throw new JsonParseException("unknown kind " + kind);
        }
    }
}
