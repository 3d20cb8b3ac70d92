/*
 * Answers whether a group has files and remembers each server answer per group id in a concurrent
 * map.
 */
package o;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Whether a group has files, asked of the group file server; the answer is kept for later asks
 * from the cache.
 */
public final class GroupFileSource {
    public static final GroupFileSource INSTANCE = new GroupFileSource();
    private final Map<Long, Boolean> known = new ConcurrentHashMap<>();

    private GroupFileSource() {
    }

    public Observable<Boolean> hasFiles(final long groupId, boolean fromCache) {
        Boolean cached = known.get(groupId);
        // With fromCache false, or with no stored answer yet, the server is asked, and the fresh
        // answer replaces any stored value.
        if (fromCache && cached != null) {
            return Observable.just(cached);
        }
        return GroupFileApi.service().hasFiles(groupId).map(new Function<BaseResponseSingleData<Boolean>, Boolean>() {
            @Override
            public Boolean apply(BaseResponseSingleData<Boolean> result) {
                // An unsuccessful response or null data counts as no files and is stored as false.
                // A failed request stores nothing.
                boolean has = result.isSuccess() && Boolean.TRUE.equals(result.getData());
                known.put(groupId, has);
                return has;
            }
        });
    }
}
