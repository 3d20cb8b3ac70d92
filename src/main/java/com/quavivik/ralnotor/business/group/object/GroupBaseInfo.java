package com.quavivik.ralnotor.business.group.object;

/**
 * A group's sale facts that an article's readers need: name, price, paid (charge), full, how it
 * verifies joiners.
 */
public class GroupBaseInfo {
    private long groupId;
    private String groupName;
    private double price;
    private boolean charge;
    private boolean full;
    private int verifyType;

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public double getPrice() {
        return price;
    }

    public boolean isCharge() {
        return charge;
    }

    public boolean isFull() {
        return full;
    }

    public int getVerifyType() {
        return verifyType;
    }
}
