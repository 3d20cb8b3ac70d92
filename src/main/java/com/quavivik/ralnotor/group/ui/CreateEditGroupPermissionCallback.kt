/*
 * Wraps a PermissionListener and forwards each grant or denial to it unchanged, logging the
 * outcome first under the "requestPicturePermission" tag.
 */
package com.quavivik.ralnotor.group.ui

import o.Logger3
import o.PermissionCallback
import o.PermissionListener

class CreateEditGroupPermissionCallback(private val listener: PermissionListener) : PermissionCallback {
    override fun permissionGranted() {
        Logger3.d("requestPicturePermission", "permissionGranted")
        listener.permissionGranted()
    }

    override fun permissionDenied() {
        Logger3.d("requestPicturePermission", "permissionDenied")
        listener.permissionDenied()
    }
}
