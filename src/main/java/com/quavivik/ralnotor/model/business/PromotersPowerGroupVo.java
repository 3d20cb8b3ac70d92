package com.quavivik.ralnotor.model.business;

import java.util.ArrayList;
import java.util.List;

/**
 * The "some promoters" group of the promoter choice: checked when only the chosen promoters may
 * promote, expanded when its promoters show.
 */
public class PromotersPowerGroupVo {
    private final List<PromoterInfoVo> promoterInfoVoList = new ArrayList<>();
    private boolean expanded;
    private boolean checked;

    public List<PromoterInfoVo> getPromoterInfoVoList() {
        return promoterInfoVoList;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
