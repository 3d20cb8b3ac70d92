/*
 * Lists the log upload policies, each tied to an integer code from 1 to 6, with a lookup from a
 * code back to its policy.
 */
package com.quavivik.journal.center;

public enum UploadPolicy {
    /**
     * 实时上传
     */
    REAL_TIME(1),
    /**
     * 步长：30秒
     */
    STEP_30_S(2),
    /**
     * 仅Wifi网络
     */
    WIFI_ONLY(3),
    /**
     * 下次启动
     */
    NEXT_START(4),
    /**
     * 移动网络下30s，wifi下实时
     */
    WIFI_REAL_TIME_CELLULAR_30S(5),
    /**
     * wifi和4g以上实时，其他网络下30s
     */
    WIFI_4G_REAL_TIME_OTHERS_30S(6);

    UploadPolicy(int value) {
        this.mValue = value;
    }

    private int mValue;

    public int getValue() {
        return mValue;
    }

    /**
     * This int overload sits beside the built-in valueOf(String). It checks each constant's code
     * in turn, and any unknown code, such as 0 or 7, falls back to WIFI_REAL_TIME_CELLULAR_30S
     * instead of failing.
     */
    public static UploadPolicy valueOf(int value) {
        if(value == REAL_TIME.getValue()) {
            return REAL_TIME;
        } else if(value == STEP_30_S.getValue()) {
            return STEP_30_S;
        } else if(value == WIFI_ONLY.getValue()) {
            return WIFI_ONLY;
        } else if(value == NEXT_START.getValue()) {
            return NEXT_START;
        } else if(value == WIFI_REAL_TIME_CELLULAR_30S.getValue()) {
            return WIFI_REAL_TIME_CELLULAR_30S;
        } else if(value == WIFI_4G_REAL_TIME_OTHERS_30S.getValue()) {
            return WIFI_4G_REAL_TIME_OTHERS_30S;

        } else {
            return UploadPolicy.WIFI_REAL_TIME_CELLULAR_30S;
        }
    }
}
