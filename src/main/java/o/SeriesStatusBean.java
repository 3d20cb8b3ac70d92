package o;

import com.quavivik.ralnotor.group.ui.content.model.GroupContentSeriesStatus;

/**
 * The status row at the end of the list: loading more, no more, empty or failed.
 */
public class SeriesStatusBean extends ExpandableGroupBean {
    private GroupContentSeriesStatus status = GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_NO_MORE;
    private boolean loadMore;
    private String statusData;

    public GroupContentSeriesStatus getStatus() {
        return status;
    }

    public void setStatus(GroupContentSeriesStatus status) {
        this.status = status;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public String getStatusData() {
        return statusData;
    }
}
