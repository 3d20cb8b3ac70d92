package com.quavivik.ralnotor.model.business;

import java.io.Serializable;
import java.util.List;

/**
 * A product (a paid group) the user promotes or may promote: its name, avatar, price, promotion
 * period and levels. In a list, tag 2 is the end footer and 3 the loading footer.
 */
public class PromotersItemVo implements Serializable {
    private int tag;
    private int productId;
    private int productType = 1;
    private String productName;
    private String productAvatar;
    private double price;
    private Long beginTime;
    private Long endTime;
    private int promoteState;
    private boolean promoting;
    private List<PromotersLevelVo> promotersLevel;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getProductId() {
        return productId;
    }

    public int getProductType() {
        return productType;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductAvatar() {
        return productAvatar;
    }

    public double getPrice() {
        return price;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public int getPromoteState() {
        return promoteState;
    }

    public boolean isPromoting() {
        return promoting;
    }

    public List<PromotersLevelVo> getPromotersLevel() {
        return promotersLevel;
    }
}
