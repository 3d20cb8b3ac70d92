package com.quavivik.ralnotor.business.content.vo;

import com.quavivik.ralnotor.model.content.ContentUnitListVo;

import java.util.List;

/**
 * The units of a series and the ids of their programs, without the programs themselves.
 */
public class ContentListStrutsVo {
    private boolean richStyle;
    private List<ContentUnitListVo> unitList;

    public boolean isRichStyle() {
        return richStyle;
    }

    public List<ContentUnitListVo> getUnitList() {
        return unitList;
    }
}
