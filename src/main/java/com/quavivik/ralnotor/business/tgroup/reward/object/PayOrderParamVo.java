package com.quavivik.ralnotor.business.tgroup.reward.object;

/**
 * The order of a prop to pay.
 */
public class PayOrderParamVo {
    private String orderId;
    private long amount;

    public String getOrderId() {
        return orderId;
    }

    /** The price to pay, in cents. */
    public long getAmount() {
        return amount;
    }
}
