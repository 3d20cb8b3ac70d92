package o;

import com.quavivik.ralnotor.model.content.ContentUnitListVo;

import java.util.List;

/**
 * Units come into view whose programs aren't loaded yet.
 */
public interface ContentPageListener {
    void onContentUnitsChanged(List<ContentUnitListVo> units);
}
