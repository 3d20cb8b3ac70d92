package com.quavivik.ocs.player.entity;

import java.io.Serializable;

/**
 * One page of a courseware: when it shows in the recording (ms), its picture, and whether the
 * user may turn on or back from it.
 */
public class OCSPageInfo implements Serializable {
    public int startTime;
    public int endTime;
    public String imageUrl;
    public boolean forward = true;
    public boolean backward = true;
    public boolean locked;
}
