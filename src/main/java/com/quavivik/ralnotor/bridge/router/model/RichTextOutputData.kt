package com.quavivik.ralnotor.bridge.router.model

/**
 * What the rich-text editor committed: the extend data of the step that sent it (the server's
 * answer once posted) and the brief JSON.
 */
open class RichTextOutputData(var extendData: Any?, var simpleContent: String?)
