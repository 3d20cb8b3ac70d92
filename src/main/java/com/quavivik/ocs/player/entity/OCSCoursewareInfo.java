package com.quavivik.ocs.player.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A courseware as its address gives it: its pages, its laser pen strokes' address and its
 * copyright watermark.
 */
public class OCSCoursewareInfo implements Serializable {
    public List<OCSPageInfo> pages = new ArrayList<>();
    public String laserpenUrl;
    public String copyrightWatermark;
    public boolean swipeLocked;

    public String getLaserpenUrl() {
        return laserpenUrl;
    }
}
