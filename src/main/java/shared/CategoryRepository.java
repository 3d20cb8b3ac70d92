package shared;

import o.ApiFactory;
import o.DiscoverApi;

/**
 * The discover categories from the app's server.
 */
public final class CategoryRepository {
    private CategoryRepository() {
    }

    /** Answers a CategoryRequestData. */
    public static void getCategories(ResponseCallback callback) {
        ApiCallback.call(ApiFactory.create(DiscoverApi.class).getCategories(), callback);
    }
}
