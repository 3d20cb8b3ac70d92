package com.quavivik.dsp.api.entity;

import java.util.List;

/**
 * The ad server's answer for a slot's mutually exclusive ads: the ads it chose, in order.
 */
public class DSPBannerMutexResponseEntity {
    private int code = -1;
    private List<DSPEntity.DataBean.AD> data;

    public int getCode() {
        return code;
    }

    public int successCode() {
        return 0;
    }

    public List<DSPEntity.DataBean.AD> getData() {
        return data;
    }
}
