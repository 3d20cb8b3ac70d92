package com.quavivik.bisdk.api.model;

/**
 * What every BI upload carries besides its records: the user, the session, the app and the device.
 */
public class BICommonData {
    public String userId;
    public String loginType;
    public String sessionId;
    public String appVersion;
    public String channel;
    public String deviceModel;
    public String osVersion;
    public int startCount;
    public String platform = "android";
}
