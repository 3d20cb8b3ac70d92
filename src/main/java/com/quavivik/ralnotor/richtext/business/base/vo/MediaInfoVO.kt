package com.quavivik.ralnotor.richtext.business.base.vo

/** A picked image or video file and its size. */
class MediaInfoVO(val filePath: String, val width: Int = 0, val height: Int = 0)
