package com.quavivik.ralnotor.business.tgroup.reward.object;

/**
 * A prop a viewer can give the lecturer.
 */
public class PropsVo {
    private int propsId;
    private String name;
    private String price;

    public int getPropsId() {
        return propsId;
    }

    public String getName() {
        return name;
    }

    /** The price as the server words it. */
    public String getPrice() {
        return price;
    }
}
