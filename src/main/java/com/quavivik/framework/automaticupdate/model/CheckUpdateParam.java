/*
 * Request payload for the update check: an action string plus a ParamData block, turned into JSON
 * by toString using the SerializedName keys. CheckUpdateParamBuilder fills the block field by
 * field and attaches it to the request on build.
 */
package com.quavivik.framework.automaticupdate.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import common.JsonHelper;

public class CheckUpdateParam implements Serializable {
    /**
     * Starts as an empty string rather than null; only withAction changes it.
     */
    @SerializedName("action")
    public String action = "";
    @SerializedName("data")
    public ParamData data;

    public static class ParamData implements Serializable {
        /**
         * 包名
         */
        @SerializedName("app_name")
        public String appAlias;
        /**
         * 版本号
         */
        @SerializedName("version_code")
        public String versionCode;
        /**
         * 结尾版本号
         */
        @SerializedName("sdk_version")
        public String sdkVersion;
        /**
         * 渠道
         */
        @SerializedName("channel")
        public String channel;
        /**
         * UA
         */
        @SerializedName("user_agent")
        public String userAgent;

    }

    /**
     * Each builder owns one request and one data block; build attaches the block and returns that
     * same request every time, so later with calls also change requests already returned.
     */
    public static class CheckUpdateParamBuilder {
        private CheckUpdateParam param = new CheckUpdateParam();
        private ParamData data = new ParamData();

        public CheckUpdateParamBuilder withAppAlias(String appAlias) {
            data.appAlias = appAlias;
            return this;
        }

        public CheckUpdateParamBuilder withVersionCode(String versionCode) {
            data.versionCode = versionCode;
            return this;
        }

        public CheckUpdateParamBuilder withSdkVersion(String sdkVersion) {
            data.sdkVersion = sdkVersion;
            return this;
        }

        public CheckUpdateParamBuilder withChannel(String channel) {
            data.channel = channel;
            return this;
        }

        public CheckUpdateParamBuilder withUserAgent(String userAgent) {
            data.userAgent = userAgent;
            return this;
        }

        public CheckUpdateParamBuilder withAction(String action) {
            param.action = action;
            return this;
        }

        public CheckUpdateParam build() {
            param.data = data;
            return param;
        }
    }

    /**
     * The JSON text here is what UpgradeActivity passes to RequestSender.send as the request.
     */
    @Override
    public String toString() {
        return JsonHelper.toJson(this);
    }
}
