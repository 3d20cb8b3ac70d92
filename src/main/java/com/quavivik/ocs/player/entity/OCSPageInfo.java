package com.quavivik.ocs.player.entity;

import com.quavivik.ocs.player.djinni.PageInfo;

import java.io.Serializable;

/**
 * One page of a courseware: when it shows in the recording (ms), whether it is locked, and the
 * engine's page (its elements).
 */
public class OCSPageInfo implements Serializable {
    public int startTime;
    public int endTime;
    public boolean locked;
    public PageInfo pageInfo;
}
