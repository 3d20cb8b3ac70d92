/*
 * Handles the live-time dialog. Confirm requests live permission only when startLive is true,
 * meaning some remaining time was left; otherwise neither button does anything further.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import o.DialogCallback;

class GroupLiveFragment$14$5 implements DialogCallback {
    final GroupLiveFragment$14 this$1;
    final boolean startLive;

    GroupLiveFragment$14$5(GroupLiveFragment$14 this$1, boolean z) {
        this.this$1 = this$1;
        startLive = z;
    }

    @Override
    public void onConfirm() {
        if (startLive) {
            this$1.requestLivePermission();
        }
    }

    @Override
    public void onCancel() {
        // no operation
    }
}
