/*
 * Carries one series' loaded units, their total and an error flag back to the series row. The item
 * list is never null after construction, because it starts empty and setPrograms replaces it with
 * a copy.
 */
package o;

import java.util.ArrayList;
import java.util.List;

/**
 * The units of the series picked in the series row, or the error of loading them.
 */
public class RecommendPageResult {
    private long seriesId;
    private int count;
    private boolean error;
    /**
     * Starts empty, so getItems is usable when a page failed and setPrograms was never called.
     */
    private List<ExpandableGroupBean> programs = new ArrayList<>();

    public long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    public int getTotal() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isFailed() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public List<ExpandableGroupBean> getItems() {
        return programs;
    }

    /**
     * The copy widens a list of any ExpandableGroupBean subtype to this type and cuts the link to
     * the caller's list; a null argument throws.
     */
    public void setPrograms(List<? extends ExpandableGroupBean> programs) {
        this.programs = new ArrayList<>(programs);
    }
}
