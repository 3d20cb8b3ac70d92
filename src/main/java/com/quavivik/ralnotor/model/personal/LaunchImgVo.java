package com.quavivik.ralnotor.model.personal;

import java.io.Serializable;

/**
 * The company's own launch image.
 */
public class LaunchImgVo implements Serializable {
    private String launchImg;

    public String getLaunchImg() {
        return launchImg;
    }
}
