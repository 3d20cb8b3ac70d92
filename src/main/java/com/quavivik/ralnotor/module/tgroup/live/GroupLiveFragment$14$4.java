/*
 * Runs once live permissions are granted. It prepares the fragment's preview view, starts preview
 * for the fragment's group, and marks the media controller as broadcasting when one is set. Denial
 * does nothing, so preview never starts.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import o.PermissionListener;

class GroupLiveFragment$14$4 implements PermissionListener {
    final GroupLiveFragment$14 this$1;

    @Override
    public void permissionGranted() {
        this$1.fragment.livePreviewView.prepare();
        this$1.fragment.livePreviewView.startPreview(this$1.fragment.groupId);
        if (this$1.fragment.mediaController != null) {
            this$1.fragment.mediaController.setBroadcasting(true);
        }
    }

    @Override
    public void permissionDenied() {
        // no operation
    }

    GroupLiveFragment$14$4(GroupLiveFragment$14 this$1) {
        this.this$1 = this$1;

    }
}
