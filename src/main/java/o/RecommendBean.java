package o;

import com.quavivik.ralnotor.business.content.vo.GroupProgramItemVo;

import java.util.List;

/**
 * The group's series side by side; the selected one's units follow below.
 */
public class RecommendBean extends ExpandableGroupBean {
    private List<GroupProgramItemVo> programs;
    private boolean hasMore;
    private long seriesId;
    private long selectedId;

    public List<GroupProgramItemVo> getPrograms() {
        return programs;
    }

    public void setPrograms(List<GroupProgramItemVo> programs) {
        this.programs = programs;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    /** The series shown below: the one picked, else the first. */
    public long getSelectedId() {
        return selectedId != 0 ? selectedId : seriesId;
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }
}
