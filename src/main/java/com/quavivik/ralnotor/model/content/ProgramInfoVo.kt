package com.quavivik.ralnotor.model.content

import java.io.Serializable

/**
 * A program as a series lists it.
 */
class ProgramInfoVo : Serializable {
    var videoId: String? = null
    var videoName: String? = null
}
