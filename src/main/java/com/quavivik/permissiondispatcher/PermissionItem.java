/*
 * Holds one group of permissions and the texts for a refusal. The chained setters each return
 * this, so an item can be built in one expression. The fields are package-private, so classes in
 * this package can read them directly as well as through the getters.
 */
package com.quavivik.permissiondispatcher;

/**
 * Runtime permissions to ask for together, with the texts shown when the user refuses them.
 */
public class PermissionItem {
    /**
     * The varargs array is stored as passed, and getPermissions returns that same array.
     */
    final String[] permissions;
    String settingText;
    boolean needGotoSetting;
    String deniedMessage;
    String deniedButton;

    public PermissionItem(String... permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public PermissionItem settingText(String text) {
        settingText = text;
        return this;
    }

    public PermissionItem needGotoSetting(boolean need) {
        needGotoSetting = need;
        return this;
    }

    public PermissionItem deniedMessage(String message) {
        deniedMessage = message;
        return this;
    }

    public PermissionItem deniedButton(String text) {
        deniedButton = text;
        return this;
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
