package o;

import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;

/**
 * One program of a series, as a row of its own.
 */
public class ProgramItemBean extends ExpandableGroupBean {
    private GroupProgramListItemVo program;

    public GroupProgramListItemVo getProgram() {
        return program;
    }

    public void setProgram(GroupProgramListItemVo program) {
        this.program = program;
    }
}
