/*
 * A unit row of the expandable series list whose children are its programs. The child count and
 * the child lookup both read straight from the programs list, and the row always reports itself as
 * expandable.
 */
package o;

import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;

import java.util.ArrayList;
import java.util.List;

/**
 * A unit of a series: a row with the unit's name whose children are its programs.
 */
public class ProgramListGroupBean extends ExpandableGroupBean {
    private List<GroupProgramListItemVo> programs = new ArrayList<>();
    private int unitId;

    public List<GroupProgramListItemVo> getPrograms() {
        return programs;
    }

    public void setPrograms(List<GroupProgramListItemVo> programs) {
        this.programs = programs;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    @Override
    public int getChildCount() {
        // A programs list set to null counts as no children.
        return programs == null ? 0 : programs.size();
    }

    @Override
    public GroupProgramListItemVo getChildAt(int index) {
        return programs.get(index);
    }

    @Override
    public boolean isExpandable() {
        return true;
    }
}
