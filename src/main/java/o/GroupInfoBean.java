/*
 * Holds the series id, the program counts, a caching flag and the sort direction for a series'
 * program list, each set through its own setter.
 */
package o;

/**
 * The count and sort row above a series' programs.
 */
public class GroupInfoBean extends ExpandableGroupBean {
    private long seriesId;
    private int videoCount;
    private int itemCount;
    private int total;
    /**
     * Defaults to 1, so isCached is true until another value is set; any value other than 1 reads
     * as not cached.
     */
    private int enableCache = 1;
    private boolean latest;
    private boolean ascending;
    private boolean showHeader;
    private boolean expanded;
    private boolean countHidden;

    public long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    /**
     * The menu id is the series id itself.
     */
    public long getMenuId() {
        return seriesId;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    /** The programs counted: the series' videos, else this page's items. */
    public int getCount() {
        // A nonzero videoCount wins. For example, videoCount 0 with itemCount 12 gives 12, and
        // videoCount 30 with itemCount 12 gives 30.
        return videoCount != 0 ? videoCount : itemCount;
    }

    public void setEnableCache(int enableCache) {
        this.enableCache = enableCache;
    }

    public boolean isCached() {
        return enableCache == 1;
    }

    public void setLatest(boolean latest) {
        this.latest = latest;
    }

    public boolean isLatest() {
        return latest;
    }

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * ascending starts false, so a new bean reports descending order.
     */
    public boolean isSortDesc() {
        return !ascending;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isCountHidden() {
        return countHidden;
    }
}
