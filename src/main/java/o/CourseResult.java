package o;

import com.quavivik.ralnotor.business.content.vo.ContentListStrutsVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramVo;

/**
 * A group's courses as the content page loads them: its series (programme result), the first
 * series' units (content struts, shown when displayMode isn't 1) or its programs, and the error of
 * a part that failed.
 */
public class CourseResult {
    private GroupProgramVo programmeResult;
    private GroupProgramListVo programList;
    private ContentListStrutsVo contentStruts;
    private int displayMode;
    private boolean failed;
    private transient RuntimeException error;

    public GroupProgramVo getProgrammeResult() {
        return programmeResult;
    }

    public GroupProgramListVo getProgramList() {
        return programList;
    }

    public ContentListStrutsVo getContentStruts() {
        return contentStruts;
    }

    public void setContentStruts(ContentListStrutsVo contentStruts) {
        this.contentStruts = contentStruts;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean hasError() {
        return error != null;
    }

    public RuntimeException getError() {
        return error;
    }

    public void setError(RuntimeException error) {
        this.error = error;
        failed = error != null;
    }
}
