/*
 * Base row of the group content list, holding the group and course ids that the adapter and
 * delegates read. It reports no children and no expansion, so a plain row never opens; subclasses
 * that carry programs override these.
 */
package o;

import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;
import com.quavivik.ralnotor.widget.expandablerecyclerview.BaseExpandableRecyclerViewAdapter;

/**
 * A row of the group content list. Only a unit of programs (ProgramListGroupBean) has children.
 */
public class ExpandableGroupBean implements BaseExpandableRecyclerViewAdapter.BaseGroupBean<GroupProgramListItemVo> {
    private long groupId;
    private long courseId;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        // Overwritten by ExpandableContentAdapter each time it computes the row's view type.
        this.groupId = groupId;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public GroupProgramListItemVo getChildAt(int index) {
        return null;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }
}
