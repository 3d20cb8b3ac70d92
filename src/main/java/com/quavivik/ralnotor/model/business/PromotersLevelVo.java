package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

/**
 * A level of a product's promotion: which promoters (0 anyone, else members), the level (rank),
 * the commission ratio and what a sale earns.
 */
public class PromotersLevelVo implements Serializable {
    private int level;
    private double ratio;
    private double prePayment;
    private int promotersType;
    private boolean allPromoters = true;
    private int promoterCount;

    public int getLevel() {
        return level;
    }

    public double getRatio() {
        return ratio;
    }

    public double getPrePayment() {
        return prePayment;
    }

    public int getPromotersType() {
        return promotersType;
    }

    public boolean isAllPromoters() {
        return allPromoters;
    }

    public void setAllPromoters(boolean allPromoters) {
        this.allPromoters = allPromoters;
    }

    public int getPromoterCount() {
        return promoterCount;
    }

    public void setPromoterCount(int promoterCount) {
        this.promoterCount = promoterCount;
    }
}
