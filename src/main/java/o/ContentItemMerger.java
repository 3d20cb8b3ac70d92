package o;

import com.quavivik.ralnotor.business.content.vo.ContentListItemVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;

/**
 * Fills a program row, known by its id only, with what the unit query answered for it.
 */
public final class ContentItemMerger {
    private ContentItemMerger() {
    }

    public static void merge(GroupProgramListItemVo program, ContentListItemVo item) {
        program.setVideoName(item.getVideoName());
        program.setCoverUrl(item.getCoverUrl());
        program.setStudyTime(item.getStudyTime());
        program.setContentDuration(item.getContentDuration());
        program.setCompleteStatus(item.getCompleteStatus());
        program.setInBoard(item.isInBoard());
        program.setUnitId(item.getUnitId());
    }
}
