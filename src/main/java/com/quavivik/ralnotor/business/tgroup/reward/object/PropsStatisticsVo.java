package com.quavivik.ralnotor.business.tgroup.reward.object;

/**
 * How many of a prop the live got.
 */
public class PropsStatisticsVo {
    private int propsId;
    private String name;
    private int propCnt;
    private String propLogo;

    public void setPropsId(int propsId) {
        this.propsId = propsId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPropCnt() {
        return propCnt;
    }

    public void setPropCnt(int propCnt) {
        this.propCnt = propCnt;
    }

    /** The prop's picture: an address or a drawable ("drawable://" and its id). */
    public String getPropLogo() {
        return propLogo;
    }

    public void setPropLogo(String propLogo) {
        this.propLogo = propLogo;
    }

    public String getName() {
        return name;
    }
}
