package o;

import java.util.UUID;

/**
 * A new id for a search request.
 */
public final class SearchRequestIdGenerator {
    private SearchRequestIdGenerator() {
    }

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
