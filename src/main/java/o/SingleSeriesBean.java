package o;

import com.quavivik.ralnotor.business.content.vo.GroupProgramItemVo;

/**
 * One series as a row of the list mode.
 */
public class SingleSeriesBean extends ExpandableGroupBean {
    private GroupProgramItemVo series;

    public GroupProgramItemVo getSeries() {
        return series;
    }

    public void setProgramItem(GroupProgramItemVo series) {
        this.series = series;
    }
}
