package o;

import com.quavivik.ralnotor.group.ui.content.model.GroupContentSeriesStatus;

/**
 * The row in place of a series' units when they are empty or couldn't be loaded.
 */
public class ErrorStatusBean extends ExpandableGroupBean {
    private long seriesId;
    private GroupContentSeriesStatus status;

    public long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    public GroupContentSeriesStatus getStatus() {
        return status;
    }

    public void setStatus(GroupContentSeriesStatus status) {
        this.status = status;
    }
}
