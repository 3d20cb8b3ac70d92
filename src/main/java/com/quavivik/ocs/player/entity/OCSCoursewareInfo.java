package com.quavivik.ocs.player.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A courseware as its address gives it: its pages, its recording, its laser pen strokes' address
 * and its copyright watermark.
 */
public class OCSCoursewareInfo implements Serializable {
    public List<OCSPageInfo> pages = new ArrayList<>();
    public String laserpenUrl;
    public String copyrightWatermark;
    public boolean swipeLocked;
    /** The recording the pages follow. */
    public String mediaUrl;

    public String getLaserpenUrl() {
        return laserpenUrl;
    }
}
