/*
 * Adapts a PermissionListener to the PermissionCallback interface: each grant or denial is logged
 * under the "requestPicturePermission" tag and then passed on unchanged to the wrapped listener.
 */
package com.quavivik.ralnotor.content.ui

import o.Logger3
import o.PermissionCallback
import o.PermissionListener

class PermissionCallbackWrapper(private val listener: PermissionListener) : PermissionCallback {

    override fun permissionGranted() {
        Logger3.d("requestPicturePermission", "permissionGranted")
        listener?.permissionGranted()
    }

    override fun permissionDenied() {
        Logger3.d("requestPicturePermission", "permissionDenied")
        listener?.permissionDenied()
    }
}
