package com.quavivik.ralnotor.model.business;

import java.util.List;

/**
 * A page of the products the user promotes or may promote.
 */
public class PromotersListVo {
    private List<PromotersItemVo> items;
    private boolean nextPage;

    public List<PromotersItemVo> getItems() {
        return items;
    }

    public boolean isNextPage() {
        return nextPage;
    }
}
