package com.quavivik.ralnotor.business.tgroup.object;

/**
 * A user on the mic.
 */
public class TGroupMicUpVo {
}
