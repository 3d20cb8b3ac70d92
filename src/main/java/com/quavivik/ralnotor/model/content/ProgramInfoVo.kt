/*
 * Keeps a program's video id, name, cover, live and block status codes, and its forecast and live
 * start dates, which are stored as strings.
 */
package com.quavivik.ralnotor.model.content

import java.io.Serializable

/**
 * A program as a series lists it.
 */
class ProgramInfoVo : Serializable {
    var videoId: String? = null
    var videoName: String? = null
    var coverUrl: String? = null
    var liveStatus: Int = 0
    var blockStatus: Int = 0
    var forecastStartDate: String? = null
    var forecastEndDate: String? = null
    var liveStartDate: String? = null
}
