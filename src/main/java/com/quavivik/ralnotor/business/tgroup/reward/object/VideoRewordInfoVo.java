package com.quavivik.ralnotor.business.tgroup.reward.object;

import java.util.List;

/**
 * The props a live got.
 */
public class VideoRewordInfoVo {
    private int rewardCnt;
    private long revenue;
    private List<PropsStatisticsVo> props;

    /** How many props the live got. */
    public int getRewardCnt() {
        return rewardCnt;
    }

    /** What the props came to, in cents. */
    public long getRevenue() {
        return revenue;
    }

    public List<PropsStatisticsVo> getProps() {
        return props;
    }
}
