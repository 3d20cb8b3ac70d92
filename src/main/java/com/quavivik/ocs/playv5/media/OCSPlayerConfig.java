package com.quavivik.ocs.playv5.media;

/**
 * How the courseware player behaves: the text shown when an item's signature is refused, whether
 * it plays on in the background and whether a tap shows or hides its controls.
 */
public class OCSPlayerConfig {
    private String authenticationFailureString;
    private boolean enableBackgroundPlay;
    private boolean clickToToggleControl;

    public void setAuthenticationFailureString(String text) {
        this.authenticationFailureString = text;
    }

    public String getAuthenticationFailureString() {
        return authenticationFailureString;
    }

    public void setEnableBackgroundPlay(boolean enable) {
        this.enableBackgroundPlay = enable;
    }

    public boolean isEnableBackgroundPlay() {
        return enableBackgroundPlay;
    }

    public void setClickToToggleControl(boolean toggle) {
        this.clickToToggleControl = toggle;
    }

    public boolean isClickToToggleControl() {
        return clickToToggleControl;
    }
}
