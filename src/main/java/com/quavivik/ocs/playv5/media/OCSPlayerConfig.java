package com.quavivik.ocs.playv5.media;

/**
 * How the courseware player behaves: the text shown when an item's signature is refused, whether
 * it plays on in the background, whether a tap shows or hides its controls, and whether it plays
 * a page's short media (which starts as soon as it is prepared).
 */
public class OCSPlayerConfig {
    private String authenticationFailureString;
    private boolean enableBackgroundPlay;
    private boolean clickToToggleControl;
    private boolean shortMedia;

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

    public void setShortMedia(boolean shortMedia) {
        this.shortMedia = shortMedia;
    }

    public boolean isShortMedia() {
        return shortMedia;
    }
}
