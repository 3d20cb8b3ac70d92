/*
 * Error callback that ignores every error code and message it receives.
 */
package com.quavivik.ralnotor.group.space.ui

import o.ErrorCallback

internal class NoticeRequestErrorListener : ErrorCallback() {
    override fun onError(errorCode: Int, errorMsg: String?) {}
}
