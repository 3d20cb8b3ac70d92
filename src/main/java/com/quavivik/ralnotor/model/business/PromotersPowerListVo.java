/*
 * Carries one page of promoter entries and whether more pages follow; there are no setters, so
 * both values come from outside these methods.
 */
package com.quavivik.ralnotor.model.business;

import java.util.List;

/**
 * A page of a level's promoters.
 */
public class PromotersPowerListVo {
    private List<PromoterInfoVo> promoterInfoVoList;
    private boolean nextPage;

    public List<PromoterInfoVo> getPromoterInfoVoList() {
        return promoterInfoVoList;
    }

    public boolean isNextPage() {
        return nextPage;
    }
}
