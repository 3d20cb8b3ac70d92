package shared;

import com.quavivik.ralnotor.discover.core.weike.data.model.CategoryResult;
import com.quavivik.ralnotor.discover.core.weike.data.model.WeikeListResult;

import o.ApiFactory;
import o.DiscoverApi;

/**
 * The weike categories and lists from the app's server.
 */
public final class WeikeRepository {
    private WeikeRepository() {
    }

    public static void requestCategories(ApiCallback<CategoryResult> callback) {
        ApiCallback.call(ApiFactory.create(DiscoverApi.class).getWeikeCategories(), callback);
    }

    /** The weikes of a category (0 for all), in an order. */
    public static void requestWeikes(long categoryId, String order, ApiCallback<WeikeListResult> callback) {
        ApiCallback.call(ApiFactory.create(DiscoverApi.class).getWeikeList(categoryId, order), callback);
    }
}
