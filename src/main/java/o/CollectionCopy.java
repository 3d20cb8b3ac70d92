package o;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collection helpers.
 */
public final class CollectionCopy {
    private CollectionCopy() {
    }

    /** A copy of the collection to go through while the original may change; null for null. */
    public static <T> List<T> toList(Collection<T> items) {
        return items == null ? null : new ArrayList<>(items);
    }
}
