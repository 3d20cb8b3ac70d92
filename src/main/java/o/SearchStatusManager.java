package o;

import com.quavivik.ralnotor.search.SearchRequestIdVo;

/**
 * The search under way: its text and the request id its tracked events carry.
 */
public final class SearchStatusManager {
    private static final SearchStatusManager INSTANCE = new SearchStatusManager();
    private SearchRequestIdVo requestIdVo;

    public static SearchStatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized SearchRequestIdVo getRequestIdVo() {
        return requestIdVo;
    }

    public synchronized void setRequestIdVo(SearchRequestIdVo vo) {
        requestIdVo = vo;
    }
}
