package o;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of content rows; count is how many items were loaded so far, where the next page starts.
 */
public class PageResult {
    private List<ExpandableGroupBean> items = new ArrayList<>();
    private boolean hasMore;
    private int count;

    public List<ExpandableGroupBean> getItems() {
        return items;
    }

    public void setItems(List<ExpandableGroupBean> items) {
        this.items = items;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getNextOffset() {
        return count;
    }
}
