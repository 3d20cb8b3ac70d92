package com.quavivik.ralnotor.bridge.router.model

/** The server's answer to what the editor sent, kept with its output. */
open class RichTextOutputServerExtendData {
    var serverResultId: Long = 0
    var editActionServerResultVO: Any? = null
}
