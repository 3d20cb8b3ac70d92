package com.quavivik.ralnotor.bridge.router.model

/** A comment's output: whether it is hidden, with the server's answer. */
class RichTextOutputCommentExtendData(val hidden: Boolean) : RichTextOutputServerExtendData()
