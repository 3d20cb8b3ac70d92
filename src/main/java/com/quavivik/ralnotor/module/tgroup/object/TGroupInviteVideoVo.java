package com.quavivik.ralnotor.module.tgroup.object;

/**
 * An invite to open the camera.
 */
public class TGroupInviteVideoVo {
}
