package com.quavivik.permissiondispatcher;

/**
 * The runtime permissions to ask for together, and what to say when they are denied: the message,
 * the button that gives up, and whether to offer the app's settings (with that button's text).
 */
public class PermissionItem {
    private final String[] permissions;
    private String settingText;
    private boolean needGotoSetting;
    private String deniedMessage;
    private String deniedButton;

    public PermissionItem(String... permissions) {
        this.permissions = permissions;
    }

    public PermissionItem settingText(String text) {
        this.settingText = text;
        return this;
    }

    public PermissionItem needGotoSetting(boolean need) {
        this.needGotoSetting = need;
        return this;
    }

    public PermissionItem deniedMessage(String message) {
        this.deniedMessage = message;
        return this;
    }

    public PermissionItem deniedButton(String text) {
        this.deniedButton = text;
        return this;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getSettingText() {
        return settingText;
    }

    public boolean isNeedGotoSetting() {
        return needGotoSetting;
    }

    public String getDeniedMessage() {
        return deniedMessage;
    }

    public String getDeniedButton() {
        return deniedButton;
    }
}
