package com.quavivik.framework.automaticupdate.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The server's answer to the upgrade check; data is null when there is nothing to upgrade to.
 */
public class VersionInfo implements Serializable {
    @SerializedName("data")
    public VersionData data;

    public static class VersionData implements Serializable {
        /**
         * 是否强制升级
         */
        @SerializedName("is_force_upgrade")
        public boolean isForceUpgrade;
        /**
         * 安装包地址
         */
        @SerializedName("url")
        public String url;
        @SerializedName("title")
        public String title;
        @SerializedName("desc")
        public String desc;
        @SerializedName("txt_confirm")
        public String txtConfirm;
        @SerializedName("txt_cancel")
        public String txtCancel;
        /**
         * 新版本号
         */
        @SerializedName("ver")
        public String ver;
    }
}
